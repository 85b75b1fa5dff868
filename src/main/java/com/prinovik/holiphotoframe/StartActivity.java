package com.prinovik.holiphotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Launcher screen. Each of its three buttons picks a photo from the gallery and opens the frame
 * editor, the square frame editor or the blend screen with it.
 */
public class StartActivity extends AppCompatActivity {

    /** The picked photo, read by BlendActivity and replaced by its crop and erase screens. */
    public static Bitmap mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(1);
            }
        });
        findViewById(R.id.btnSquare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(2);
            }
        });
        findViewById(R.id.btnBlend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(3);
            }
        });
    }

    /** Opens the gallery; the request code is the choice (1 frame, 2 square, 3 blend). */
    private void pick(int choice) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, choice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || requestCode < 1 || requestCode > 3) {
            return;
        }
        Uri uri = data.getData();
        try {
            Helper.bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mImage = Helper.bmp;
        Helper.uri = uri;
        Helper.uristart = uri;
        Helper.photoselect = requestCode;
        Class<?> editor = requestCode == 1 ? EditFrameActivity.class
                : requestCode == 2 ? EditFrameActivity_Square.class : BlendActivity.class;
        startActivity(new Intent(this, editor));
    }
}
