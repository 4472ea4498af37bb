// Stand-in for banner 1.4.x's OnBannerListener: told which image of a Banner was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
