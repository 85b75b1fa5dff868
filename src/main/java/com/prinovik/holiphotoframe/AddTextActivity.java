package com.prinovik.holiphotoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Text entry for the frame editors: Done draws the typed text in the font Helper.FontStyle onto a
 * transparent bitmap and adds it as a sticker to the editor chosen by Helper.photoselect.
 */
public class AddTextActivity extends AppCompatActivity {

    private EditText edtText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        edtText = findViewById(R.id.edtText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        String text = edtText.getText().toString();
        if (!text.trim().isEmpty()) {
            Bitmap bitmap = textToBitmap(text, Typeface.createFromAsset(getAssets(), Helper.FontStyle));
            if (Helper.photoselect == 2) {
                EditFrameActivity_Square.addSticker(bitmap);
            } else {
                EditFrameActivity.addSticker(bitmap);
            }
        }
        finish();
    }

    /** Draws one line of white, shadowed text on a transparent bitmap just large enough for it. */
    static Bitmap textToBitmap(String text, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(100);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int pad = 8;
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * pad;
        int height = (int) Math.ceil(fm.descent - fm.ascent) + 2 * pad;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, pad, pad - fm.ascent, paint);
        return bitmap;
    }
}
