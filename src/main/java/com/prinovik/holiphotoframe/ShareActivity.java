/*
 * Shows the picture at the Const.INT_STOREPATH extra in the preview, or at Helper.FinalImagePath
 * when the extra is absent. Share sends that same file through a system chooser as a FileProvider
 * content URI, and Back just finishes.
 */
package com.prinovik.holiphotoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.prinovik.holiphotoframe.util.Const;

import java.io.File;

/**
 * Shows a saved picture and shares it. The path comes from the extra Const.INT_STOREPATH (blend
 * save) or else Helper.FinalImagePath (frame saves).
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String path = getIntent().getStringExtra(Const.INT_STOREPATH);
        // A non-null extra wins, so a caller that passes a path is unaffected by whatever
        // Helper.FinalImagePath holds.
        File file = new File(path != null ? path : Helper.FinalImagePath);
        ((ImageView) findViewById(R.id.imgPreview)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(file);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void share(File file) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(this, "com.prinovik.holiphotoframe.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without needing storage access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image"));
    }
}
