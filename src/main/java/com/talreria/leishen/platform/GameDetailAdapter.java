/*
 * Binds a list of screenshot URLs to image views for the horizontal gallery on the game detail
 * screen. convert loads each URL through Picasso with a shared transformation that rescales the
 * bitmap to 30 percent of the screen height while keeping its aspect ratio. It also makes a tap
 * open GamePhotoActivity with the URL in the "imgUrl" extra. The activity passed in supplies both
 * the window metrics for scaling and the context for starting that screen.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class GameDetailAdapter extends BaseQuickAdapter<String,BaseViewHolder>{
    private Activity activity;
    public GameDetailAdapter(int layoutResId, @Nullable List<String> data, Activity activity) {
        super(layoutResId,data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        ImageView img = helper.getView(R.id.recycle_img);
        // The transformation runs on each decoded bitmap before it is shown.
        Picasso.get().load(item).transform(transformation).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GamePhotoActivity.class);
                intent.putExtra("imgUrl", item);
                activity.startActivity(intent);
            }
        });
    }

    // Scales screenshots relative to the screen size, keeping the aspect ratio
    Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            // Any image with positive width and height gives a positive ratio, so the first branch
            // below is the one that runs.
            double aspectRatio = (double) source.getWidth() / source.getHeight();
            if (aspectRatio > 0) {
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // Example: a 1080 by 1920 image on a screen 1920 pixels high gives a ratio of
                // 0.5625, a target height of 576 and a target width of 324.
                int targetHeight = (int) (metrics.heightPixels * 0.3);
                int targetWidth = (int) (targetHeight * aspectRatio );
                // The false flag asks for unfiltered scaling.
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso requires a transformation to recycle its source whenever it returns a
                // different bitmap.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                source = result;
            }
            if (aspectRatio < 0) {
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int targetWidth = (int) (metrics.widthPixels * 0.3);
                int targetHeight = (int) (targetWidth/ aspectRatio );
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                source = result;
            }
            Log.v("the width of Image:", source.getWidth() + "");
            Log.v("the height of Image:", source.getHeight() + "");
            return source;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key; it is the same constant for every image,
            // since the scaled size depends only on the screen and the image's own ratio.
            return "transformation" + "desiredWidth";
        }
    };

}
