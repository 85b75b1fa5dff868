package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A FrameLayout holding picture stickers, one child view each. A touched sticker shows a border and
 * its handles: remove (top left), rotate (top right) and zoom (bottom right). Dragging the sticker
 * moves it, dragging the zoom handle scales it about its centre, dragging the rotate handle turns it,
 * and a tap on remove deletes it. Touches that miss every sticker go on to the views below.
 */
public class StickerLayout extends FrameLayout {
    private final float handleRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable zoomIcon;
    private Drawable removeIcon;
    private Drawable rotateIcon;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setZoomRes(int res) {
        zoomIcon = ContextCompat.getDrawable(getContext(), res);
    }

    public void setRemoveRes(int res) {
        removeIcon = ContextCompat.getDrawable(getContext(), res);
    }

    public void setRotateRes(int res) {
        rotateIcon = ContextCompat.getDrawable(getContext(), res);
    }

    public void addSticker(int drawableResId) {
        addSticker(BitmapFactory.decodeResource(getResources(), drawableResId));
    }

    /** Adds the bitmap centred, shrunk to fit the layout if larger, with its handles shown. */
    public void addSticker(Bitmap bitmap) {
        StickerItem item = new StickerItem(bitmap);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        focus(item);
    }

    /** Hides every border and handle, leaving the stickers as they will be saved. */
    public void getPreview() {
        focus(null);
    }

    /** Shows the handles of the given sticker only (of none when null). */
    private void focus(StickerItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            StickerItem child = (StickerItem) getChildAt(i);
            child.focused = child == item;
            child.invalidate();
        }
    }

    /** One sticker: a bitmap drawn through a matrix, with a border and handles while focused. */
    private class StickerItem extends View {
        private static final int DRAG = 0, ZOOM = 1, ROTATE = 2, REMOVE = 3;

        private final Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private boolean focused;
        private int mode;
        private float lastX, lastY;

        StickerItem(Bitmap bitmap) {
            super(StickerLayout.this.getContext());
            this.bitmap = bitmap;
            float width = StickerLayout.this.getWidth();
            float height = StickerLayout.this.getHeight();
            float scale = Math.min(1f, Math.min(width / bitmap.getWidth(), height / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        }

        /** The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left. */
        private float[] corners() {
            float[] c = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(c);
            return c;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            if (!focused) {
                return;
            }
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            drawHandle(canvas, removeIcon, c[0], c[1]);
            drawHandle(canvas, rotateIcon, c[2], c[3]);
            drawHandle(canvas, zoomIcon, c[4], c[5]);
        }

        private void drawHandle(Canvas canvas, Drawable icon, float x, float y) {
            icon.setBounds(Math.round(x - handleRadius), Math.round(y - handleRadius),
                    Math.round(x + handleRadius), Math.round(y + handleRadius));
            icon.draw(canvas);
        }

        private boolean near(float[] c, int i, float x, float y) {
            return Math.hypot(c[i] - x, c[i + 1] - y) <= handleRadius;
        }

        private boolean inside(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            float[] c = corners();
            float cx = (c[0] + c[4]) / 2;
            float cy = (c[1] + c[5]) / 2;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (focused && near(c, 0, x, y)) {
                        mode = REMOVE;
                    } else if (focused && near(c, 2, x, y)) {
                        mode = ROTATE;
                    } else if (focused && near(c, 4, x, y)) {
                        mode = ZOOM;
                    } else if (inside(x, y)) {
                        mode = DRAG;
                    } else {
                        return false;
                    }
                    focus(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        matrix.postTranslate(x - lastX, y - lastY);
                    } else if (mode == ZOOM) {
                        // Near the centre the scale would collapse, so the move waits until it is out.
                        float distance = (float) Math.hypot(x - cx, y - cy);
                        if (distance < handleRadius) {
                            return true;
                        }
                        float scale = distance / (float) Math.hypot(lastX - cx, lastY - cy);
                        matrix.postScale(scale, scale, cx, cy);
                    } else if (mode == ROTATE) {
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                                - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mode == REMOVE && near(c, 0, x, y)) {
                        removeView(this);
                    }
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }
    }
}
