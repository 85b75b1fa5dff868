package com.prinovik.holiphotoframe.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing text, centred in lines, over a background drawable. {@link #resizeText()} lays
 * the text out: the sticker takes the drawable's size when it has one, else the size of the text.
 * The text colour and alpha apply to the text only; the background keeps its own alpha.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text = "";
    private Drawable drawable;
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(32 * density);
        padding = Math.round(8 * density);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Sets the font and lays the text out again if it has been laid out already. */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        if (layout != null) {
            resizeText();
        }
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Sets the text's alpha, 0 (clear) to 255 (opaque). */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    /** Sets the background drawn behind the text. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setTextShadowColor(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** Lays the text out and sets the sticker's size from the background or from the text. */
    @SuppressWarnings("deprecation")
    public void resizeText() {
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : textWidth + 2 * padding;
        layout = new StaticLayout(text, paint, Math.max(1, width - 2 * padding),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        height = Math.max(drawable.getIntrinsicHeight(), layout.getHeight() + 2 * padding);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        canvas.translate(padding, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
