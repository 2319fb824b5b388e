package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something drawn on the sticker view: its own content in a box of getWidth() x getHeight(),
 * placed on the view by its matrix (position, scale and rotation).
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in the sticker's own box, from (0, 0).
     */
    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * Whether the view point (x, y) falls inside the sticker's box.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
