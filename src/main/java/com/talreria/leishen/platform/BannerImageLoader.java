/*
 * Adapts Picasso to the banner library's image loader; each path must be a String URL, otherwise
 * the cast throws ClassCastException.
 */
package com.talreria.leishen.platform;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Picasso.get().load((String) path).into(imageView);
    }
}
