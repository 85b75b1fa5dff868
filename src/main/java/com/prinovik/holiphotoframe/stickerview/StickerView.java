package com.prinovik.holiphotoframe.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.prinovik.holiphotoframe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers above its children. Dragging a sticker moves it and two fingers
 * zoom and rotate it. The current sticker has a border with a delete icon (top left) and a
 * zoom-and-rotate icon (bottom right). A tap is a click, two quick taps a double
 * tap. Touches that miss every sticker and icon go to the children.
 */
public class StickerView extends FrameLayout {
    /** Set when a touch lands on a text sticker, cleared when a touch lands on no sticker. */
    public static boolean isStickerTouch;

    private static final int NONE = 0, DRAG = 1, PINCH = 2, ZOOM = 3, DELETE = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final Drawable zoomIcon;
    private final float iconRadius;
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    private Sticker current;
    private Sticker lastTapped;
    private long lastTapTime;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private int mode = NONE;
    private float downX, downY, oldDistance, oldAngle;
    private PointF pivot;
    private OnStickerOperationListener listener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.GRAY);
        deleteIcon = ContextCompat.getDrawable(context, R.mipmap.ic_remove);
        zoomIcon = ContextCompat.getDrawable(context, R.mipmap.ic_resize);
    }

    /** While locked, touches do nothing to the stickers and no border or icon is drawn. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** When constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker centred, shrunk to fit the view if larger, and makes it current. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Puts the sticker in the current one's place: same layer, scale, rotation and centre. */
    public void replace(Sticker sticker) {
        PointF oldCenter = current.center();
        sticker.matrix.set(current.matrix);
        PointF newCenter = sticker.center();
        sticker.matrix.postTranslate(oldCenter.x - newCenter.x, oldCenter.y - newCenter.y);
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null || locked) {
            return;
        }
        int w = current.getWidth();
        int h = current.getHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        current.matrix.mapPoints(c);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
        }
        drawIcon(canvas, deleteIcon, c[0], c[1]);
        drawIcon(canvas, zoomIcon, c[4], c[5]);
    }

    private void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        icon.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius),
                Math.round(x + iconRadius), Math.round(y + iconRadius));
        icon.draw(canvas);
    }

    /** Takes the touch from the children when it starts on an icon or a sticker. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && startTouch(ev.getX(), ev.getY());
    }

    /** Picks what the touch at (x, y) works on: an icon of the current sticker, or the top sticker there. */
    private boolean startTouch(float x, float y) {
        mode = NONE;
        if (locked) {
            return false;
        }
        downX = x;
        downY = y;
        moved = false;
        if (current != null && onIcon(0, 0)) {
            mode = DELETE;
        } else if (current != null && onIcon(current.getWidth(), current.getHeight())) {
            mode = ZOOM;
            pivot = current.center();
            oldDistance = distance(pivot.x, pivot.y, x, y);
            oldAngle = angle(pivot.x, pivot.y, x, y);
        } else {
            current = null;
            for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                if (stickers.get(i).contains(x, y)) {
                    current = stickers.get(i);
                    mode = DRAG;
                }
            }
            isStickerTouch = current instanceof TextSticker;
        }
        if (current != null) {
            downMatrix.set(current.matrix);
        }
        invalidate();
        return mode != NONE;
    }

    private boolean onIcon(float x, float y) {
        PointF p = current.map(x, y);
        return distance(p.x, p.y, downX, downY) <= iconRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG) {
                    mode = PINCH;
                    pivot = new PointF((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    oldDistance = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    oldAngle = angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    downMatrix.set(current.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= distance(downX, downY, ev.getX(), ev.getY()) > touchSlop;
                if (mode == DRAG) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(ev.getX() - downX, ev.getY() - downY);
                    if (constrained) {
                        PointF c = current.center();
                        current.matrix.postTranslate(Math.min(Math.max(c.x, 0), getWidth()) - c.x,
                                Math.min(Math.max(c.y, 0), getHeight()) - c.y);
                    }
                } else if (mode == PINCH) {
                    scaleAndRotate(distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)),
                            angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)));
                } else if (mode == ZOOM) {
                    scaleAndRotate(distance(pivot.x, pivot.y, ev.getX(), ev.getY()),
                            angle(pivot.x, pivot.y, ev.getX(), ev.getY()));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    mode = NONE;
                    listener.onStickerZoomFinished(current);
                }
                break;
            case MotionEvent.ACTION_UP:
                finishTouch(ev.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private void finishTouch(long time) {
        int finished = mode;
        mode = NONE;
        if (finished == DELETE) {
            Sticker deleted = current;
            stickers.remove(deleted);
            current = null;
            listener.onStickerDeleted(deleted);
        } else if (finished == ZOOM) {
            listener.onStickerZoomFinished(current);
        } else if (finished == DRAG && moved) {
            listener.onStickerDragFinished(current);
        } else if (finished == DRAG) {
            Sticker tapped = current;
            listener.onStickerClicked(tapped);
            if (tapped == lastTapped && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTapped = null;
                listener.onStickerDoubleTapped(tapped);
            } else {
                lastTapped = tapped;
                lastTapTime = time;
            }
        }
        invalidate();
    }

    /** Sets the current sticker to its matrix at the start of the gesture, scaled and turned about the pivot. */
    private void scaleAndRotate(float distance, float angle) {
        float scale = distance / oldDistance;
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, pivot.x, pivot.y);
        current.matrix.postRotate(angle - oldAngle, pivot.x, pivot.y);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The angle, in degrees, of the line from (x1, y1) to (x2, y2). */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** Reports what the user did to a sticker. */
    public interface OnStickerOperationListener {
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
