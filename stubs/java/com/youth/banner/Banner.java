// Stand-in for banner 1.4.x's Banner: shows the images it is given one at a time in a full-size
// ImageView, drawn by the app's ImageLoader, moves to the next one every delayTime ms while
// auto-play is on, and reports a click with the shown image's position. It draws no indicator, so
// the banner style and indicator gravity are accepted but change nothing.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private Transformer animation;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener listener;
    private int currentPosition;
    private boolean started;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            currentPosition = (currentPosition + 1) % images.size();
            showCurrent();
            if (animation == Transformer.DepthPage) {
                imageView.setAlpha(0f);
                imageView.setScaleX(0.75f);
                imageView.setScaleY(0.75f);
                imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300);
            }
            scheduleNext();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && started && !images.isEmpty()) {
                    listener.OnBannerClick(currentPosition);
                }
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** No indicator is drawn, so the style changes nothing. */
    public void setBannerStyle(int bannerStyle) {
    }

    public void setImages(List<?> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }

    public void setBannerAnimation(Transformer animation) {
        this.animation = animation;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** No indicator is drawn, so the gravity changes nothing. */
    public void setIndicatorGravity(int gravity) {
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the first image and, with auto-play on, starts moving through the rest. Call after the
     * setters; calling again starts over with the current settings.
     */
    public void start() {
        started = true;
        currentPosition = 0;
        if (!images.isEmpty()) {
            showCurrent();
        }
        scheduleNext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            scheduleNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }

    private void showCurrent() {
        imageLoader.displayImage(getContext(), images.get(currentPosition), imageView);
    }

    // At most one move is ever waiting.
    private void scheduleNext() {
        handler.removeCallbacks(showNext);
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(showNext, delayTime);
        }
    }
}
