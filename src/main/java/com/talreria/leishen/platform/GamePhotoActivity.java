/*
 * Full-screen image viewer: it reads an image URL from the "imgUrl" intent extra, loads it into a
 * zoomable PhotoView with Picasso, and closes when the image is tapped. It also reports the page
 * visit through TrackHelper.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

public class GamePhotoActivity extends AppCompatActivity {

    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_photo);
        //采集页面访问
        TrackHelper.pageVisit(this, "GamePhotoActivity", "None", "None", "None", "None");

        imgUrl = getIntent().getStringExtra("imgUrl");
        PhotoView photoView = findViewById(R.id.photo_view_acti_photo_view);
        // Picasso loads asynchronously, so the view stays empty until the download finishes.
        Picasso.get().load(imgUrl).into(photoView);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity that owns the tapped view, which closes this viewer.
                Activity activity = (Activity) v.getContext();
                activity.finish();
            }
        });
    }
}
