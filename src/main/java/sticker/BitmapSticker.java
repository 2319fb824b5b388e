/*
 * Sticker whose box is exactly the bitmap's pixel size and whose content is the bitmap drawn
 * unscaled at the origin, so only the inherited matrix moves, scales or rotates it.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A picture sticker.
 */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
