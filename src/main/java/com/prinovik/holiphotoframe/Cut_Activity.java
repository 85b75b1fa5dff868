/*
 * Lets the user rub out parts of StartActivity.mImage. onCreate hands the picture to EraseView,
 * which edits its own mutable ARGB copy, and Done writes that copy back to StartActivity.mImage
 * before finishing with RESULT_OK. EraseView maps each touch from view to bitmap coordinates
 * through the fit-centre scale and offsets from fit(), then clears pixels with a round CLEAR
 * stroke so erased areas become transparent.
 */
package com.prinovik.holiphotoframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Erases parts of StartActivity.mImage by finger. Done stores the erased picture back in
 * StartActivity.mImage and returns RESULT_OK.
 */
public class Cut_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        EraseView eraseView = findViewById(R.id.eraseView);
        eraseView.setBitmap(StartActivity.mImage);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited copy is stored here, so leaving without Done keeps the earlier
                // StartActivity.mImage.
                StartActivity.mImage = eraseView.getBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows a mutable copy of a bitmap scaled to fit and centred, and clears it to transparent
     * along the finger's path.
     */
    public static class EraseView extends View {

        private static final float STROKE = 40;
        private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap bitmap;
        private float scale = 1, dx, dy, lastX, lastY;

        public EraseView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // CLEAR writes transparent pixels instead of painting, which is what makes the stroke
            // erase.
            eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            eraser.setStyle(Paint.Style.STROKE);
            eraser.setStrokeCap(Paint.Cap.ROUND);
            eraser.setStrokeJoin(Paint.Join.ROUND);
        }

        public void setBitmap(Bitmap source) {
            // A Canvas can only draw into a mutable bitmap, and ARGB_8888 with setHasAlpha keeps
            // cleared pixels transparent even when the source was opaque.
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.setHasAlpha(true);
            fit();
            invalidate();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fit();
        }

        /** Computes the fit-centre scale and offset, and keeps the stroke STROKE px wide on screen. */
        private void fit() {
            // Before layout the width is 0, and onSizeChanged calls fit again once the size is
            // known.
            if (bitmap == null || getWidth() == 0) {
                return;
            }
            // Example: a 1000x500 bitmap in a 500x500 view gives scale 0.5, dx 0 and dy 125, and
            // the stroke becomes 40 / 0.5 = 80 bitmap px, which shows as 40 px on screen.
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            dx = (getWidth() - bitmap.getWidth() * scale) / 2;
            dy = (getHeight() - bitmap.getHeight() * scale) / 2;
            eraser.setStrokeWidth(STROKE / scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            // Reverses the draw transform by removing the offset and then the scale, giving bitmap
            // pixels.
            float x = (event.getX() - dx) / scale;
            float y = (event.getY() - dy) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    new Canvas(bitmap).drawPoint(x, y, eraser);
                    break;
                case MotionEvent.ACTION_MOVE:
                    new Canvas(bitmap).drawLine(lastX, lastY, x, y, eraser);
                    break;
                // UP and other actions consume the event without drawing or moving the last point.
                default:
                    return true;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }
}
