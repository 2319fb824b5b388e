/*
 * Keeps stickers in list order, which is also the drawing order, so later stickers paint on top.
 * Each sticker's placement, scale and turn live in its own matrix. A gesture copies that matrix
 * into startMatrix when it begins and rebuilds the sticker's matrix from the copy on each move, so
 * steps don't pile up. currentSticker is the selection that the border, replace and gestures act
 * on.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.stickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;

/**
 * Holds stickers over the video and draws each with its own matrix. One finger selects and drags
 * a sticker, two fingers scale and turn it. A touch that hits no sticker is left to the views
 * below.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private enum Mode { NONE, DRAG, ZOOM }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A snapshot of the selected sticker's matrix taken when a drag or zoom begins.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * The distance in pixels a finger must travel before a press counts as a drag rather than a
     * click.
     */
    private final int touchSlop;
    private Sticker currentSticker;
    private OnStickerOperationListener listener;
    private boolean showBorder;
    private boolean showIcons;
    private Mode mode = Mode.NONE;
    /**
     * The first finger's down point, plus the spacing and angle of two fingers at the start of a
     * zoom.
     */
    private float downX, downY, startDistance, startAngle;
    /**
     * Set with |= so it stays true for the rest of the gesture; returning to the start point still
     * counts as a drag.
     */
    private boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and the stickers are painted only in onDraw.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Adds the sticker in the middle of the view and selects it.
     */
    public void addSticker(@NonNull Sticker sticker) {
        // Before the first layout, width and height are 0 and the offset comes out negative;
        // onSizeChanged centres the sticker again later.
        center(sticker);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /**
     * Puts the sticker in the current one's place; false when none is selected.
     */
    public boolean replace(@NonNull Sticker sticker) {
        if (currentSticker == null) {
            return false;
        }
        // The new sticker takes the old matrix and list slot, so it keeps the position, scale,
        // turn and stacking. Its top-left corner stays put, so a sticker of another size is not
        // re-centred.
        sticker.setMatrix(currentSticker.getMatrix());
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        invalidate();
        return true;
    }

    public void clearSelection() {
        currentSticker = null;
        invalidate();
    }

    private void center(Sticker sticker) {
        Matrix matrix = new Matrix();
        // Example: a 1080×1920 view and a 200×100 sticker give a translation of (440, 910).
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.setMatrix(matrix);
    }

    /**
     * Stickers added before the first layout are centred once the view has its size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing from 0×0 centres stickers; later size changes leave them where
        // they are.
        if (oldw == 0 && oldh == 0) {
            for (Sticker sticker : stickers) {
                center(sticker);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            // The matrix maps the sticker's own box (0,0)-(width,height) into the view. The border
            // is drawn in that same space, so it turns and scales with the sticker.
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            if (showBorder && sticker == currentSticker) {
                canvas.drawRect(0, 0, sticker.getWidth(), sticker.getHeight(), borderPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = findSticker(event.getX(), event.getY());
                // Returning false on down means this view gets no more events from the gesture, so
                // views below can handle it.
                if (touched == null) {
                    return false;
                }
                currentSticker = touched;
                startMatrix.set(touched.getMatrix());
                downX = event.getX();
                downY = event.getY();
                moved = false;
                mode = Mode.DRAG;
                // The listener is called here and in the up and pointer-up cases without a null
                // check, so it must be set before the view is touched.
                listener.onStickerTouchedDown(touched);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom begins only when the second finger lands. Pointers 0 and 1 are used
                // throughout it.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    startMatrix.set(currentSticker.getMatrix());
                    startDistance = distance(event);
                    startAngle = angle(event);
                    mode = Mode.ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    // The offset is measured from the down point and applied to startMatrix.
                    // Example: a down at (100,100) and a move to (130,140) translate the start
                    // matrix by (30,40), not the previous frame's matrix.
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    moved |= Math.hypot(dx, dy) > touchSlop;
                    Matrix matrix = new Matrix(startMatrix);
                    matrix.postTranslate(dx, dy);
                    currentSticker.setMatrix(matrix);
                } else if (mode == Mode.ZOOM && startDistance > 0) {
                    // Example: fingers 100 px apart at the start and 150 px now give a scale of
                    // 1.5 about their midpoint. An angle going from 0° to 30° turns the sticker
                    // 30° about the same midpoint.
                    float scale = distance(event) / startDistance;
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    Matrix matrix = new Matrix(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                    currentSticker.setMatrix(matrix);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the zoom and sets NONE, so the remaining finger
                // doesn't drag until a new down.
                if (mode == Mode.ZOOM) {
                    listener.onStickerZoomFinished(currentSticker);
                }
                mode = Mode.NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a drag reports on up; after a zoom the mode is already NONE. A press that
                // never passed the slop is reported as a click.
                if (mode == Mode.DRAG) {
                    if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                }
                mode = Mode.NONE;
                return true;
            default:
                return true;
        }
    }

    /**
     * The topmost sticker under the point, or null.
     */
    private Sticker findSticker(float x, float y) {
        // Searched from the end so the topmost sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // atan2 gives degrees in (-180, 180]. When a turn crosses that boundary the difference
        // jumps by 360, which draws the same.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
