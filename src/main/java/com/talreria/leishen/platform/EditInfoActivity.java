/*
 * Profile editing screen where tapping the avatar chooser opens the system image picker and shows
 * the picked image. The pick starts with request code IMAGE. onActivityResult turns the returned
 * content URI into a file path through the MediaStore DATA column, then decodes that file into a
 * bitmap for the ImageView.
 */
package com.talreria.leishen.platform;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

public class EditInfoActivity extends AppCompatActivity {

    /**
     * Request code that links the picker result back to this screen in onActivityResult.
     */
    private static final int IMAGE = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_info);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.edit_info_toolbar);
        ToolbarHelper.setSettingBack(toolbar, this,"个人资料");

        findViewById(R.id.choose_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results are ignored.
        if (requestCode == IMAGE && resultCode == RESULT_OK && data != null) {
            //获取选中图片的路径
            Uri uri = data.getData();
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            // Only the first row is read, which holds the path of the single picked image.
            cursor.moveToFirst();
            //图片路径显示在image上
            showImage(cursor.getString(cursor.getColumnIndex(projection[0])));
            cursor.close();
        }
    }

    //    image 控件
    private void showImage(String imagePath) {
        // decodeFile loads the image at full size and returns null if the file cannot be decoded.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(bm);
    }
}
