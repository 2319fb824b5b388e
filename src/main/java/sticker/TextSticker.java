package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * One line of text in a box three times as wide as it is high, three quarters of the screen wide.
 * The setters return the sticker, so calls can be chained.
 */
public class TextSticker extends Sticker {
    private static final float MIN_TEXT_SIZE = 8f;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private String text = "";

    public TextSticker(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        height = width / 3;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height);
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    /**
     * A shader paints the text instead of its colour; null goes back to the colour.
     */
    public TextSticker setShader(Shader shader) {
        paint.setShader(shader);
        return this;
    }

    public TextSticker setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    /**
     * Takes the largest text size at which the text fits the box.
     */
    public void resizeText() {
        float size = height;
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && paint.measureText(text) > width) {
            size--;
            paint.setTextSize(size);
        }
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
    public void draw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, width / 2f, (height - metrics.ascent - metrics.descent) / 2f, paint);
    }
}
