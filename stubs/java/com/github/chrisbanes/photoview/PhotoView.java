// Stand-in for PhotoView 2.x's PhotoView: here a plain image view (no pinch zoom), which is all the
// app uses it for: showing one screenshot and taking a click.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
