// Stand-in for banner 1.4.x's ImageLoader: the app's way of putting one banner image (path is the
// entry given to Banner.setImages) into the banner's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
