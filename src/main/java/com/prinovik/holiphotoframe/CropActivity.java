/*
 * Launches UCrop on a fresh start, with the file at the Const.imgList extra as input and crop.jpg
 * in the cache dir as output. When UCrop reports back, a successful crop is decoded into
 * StartActivity.mImage and the activity finishes with RESULT_OK; any other outcome finishes with
 * RESULT_CANCELED.
 */
package com.prinovik.holiphotoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinovik.holiphotoframe.util.Const;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Crops the picture at the path in extra Const.imgList with UCrop; on success the crop becomes
 * StartActivity.mImage and the result is RESULT_OK, otherwise RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches UCrop, because after recreation the crop screen is already
        // open and its result still comes back here.
        if (savedInstanceState == null) {
            Uri source = Uri.fromFile(new File(getIntent().getStringExtra(Const.imgList)));
            UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "crop.jpg"))).start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave this activity open.
        if (requestCode != UCrop.REQUEST_CROP) {
            return;
        }
        if (resultCode == RESULT_OK) {
            StartActivity.mImage = BitmapFactory.decodeFile(UCrop.getOutput(data).getPath());
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
