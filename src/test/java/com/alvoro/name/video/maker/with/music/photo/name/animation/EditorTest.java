/*
 * Tests the editor screen by opening NameVideoMaker with a clip path and an optional name, then
 * reading its StickerView. Styling is checked by rendering the view into a bitmap and counting
 * pixels that match colour predicates, so each step asserts a visible change rather than internal
 * state. Other tests cover the add-text dialog, touch selection and dragging, and the back button
 * closing the panel before the screen. openEditor and count are shared with the export test.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.NameVideoMaker;
import com.alvoro.name.video.maker.with.music.photo.name.animation.stickerView.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.IntPredicate;

import res.Ids;
import sticker.Sticker;
import sticker.TextSticker;

/** The editor: the name as a text sticker, styled with font, colour, gradient and shadow. */
public class EditorTest extends AppTest {

    /**
     * The video extra is the absolute path of a clip under stubs/server/content; the name extra is
     * added only when a name is given, so openEditor(null) opens the editor with no sticker.
     */
    private static Intent editorIntent(String name) {
        Intent intent = new Intent().putExtra("video", new File("stubs/server/content/namevideo/neon/1.mp4").getAbsolutePath());
        if (name != null) {
            intent.putExtra("name", name);
        }
        return intent;
    }

    /**
     * Package-private so the export test can open the same editor.
     */
    static NameVideoMaker openEditor(String name) {
        return start(NameVideoMaker.class, editorIntent(name));
    }

    /**
     * Renders the view at its current size, so the view must already be laid out; a zero width or
     * height makes createBitmap throw.
     */
    static Bitmap drawing(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans every pixel row by row; for a 1080 by 1920 frame that is 2,073,600 calls to the
     * predicate.
     */
    static int count(Bitmap bitmap, IntPredicate pixel) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (pixel.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * WHITE needs all three channels above 240, so anti-aliased grey edges are not counted.
     */
    private static final IntPredicate WHITE = p -> Color.red(p) > 240 && Color.green(p) > 240 && Color.blue(p) > 240;
    private static final IntPredicate GREEN = p -> Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60;
    private static final IntPredicate RED = p -> Color.red(p) > 150 && Color.green(p) < 80 && Color.blue(p) < 80;
    /**
     * WARM also needs alpha above 200, so faint gradient edges and shadow are not counted.
     */
    private static final IntPredicate WARM = p -> Color.alpha(p) > 200 && Color.red(p) > 200 && Color.blue(p) < 60;

    /**
     * Same wait-then-click pattern as the creations test; the click goes to the whole row, not to
     * a child view.
     */
    private static void tapItem(NameVideoMaker maker, int listId, int position) {
        RecyclerView list = maker.findViewById(listId);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        holder[0].itemView.performClick();
    }

    @Test
    public void nameBecomesATextStickerAndEachStyleChangesIt() {
        NameVideoMaker maker = openEditor("Maya");
        StickerView stickerView = maker.findViewById(Ids.sticker_view);
        assertTrue(stickerView.getCurrentSticker() instanceof TextSticker);
        assertEquals(View.VISIBLE, maker.findViewById(Ids.edit_panel).getVisibility());
        Bitmap plain = drawing(stickerView);
        // More than 100 white pixels shows the name is drawn in white before any styling.
        assertTrue(count(plain, WHITE) > 100);

        tapItem(maker, Ids.font_list, 1);
        Bitmap otherFont = drawing(stickerView);
        // Picking the font at position 1 must change the rendering, so it differs from the first
        // font.
        assertFalse(plain.sameAs(otherFont));

        assertEquals(0, count(otherFont, GREEN));
        ((SeekBar) maker.findViewById(Ids.font_color_bar)).setProgress(120);
        assertTrue(count(drawing(stickerView), GREEN) > 100);

        maker.findViewById(Ids.gradient_tab).performClick();
        assertEquals(View.VISIBLE, maker.findViewById(Ids.gradient_panel).getVisibility());
        tapItem(maker, Ids.gradient_list, 0);
        Bitmap gradient = drawing(stickerView);
        // Choosing a gradient must remove the green: the gradient paints the text in place of its
        // colour, and warm pixels appear instead.
        assertEquals(0, count(gradient, GREEN));
        assertTrue(count(gradient, WARM) > 100);

        ((SeekBar) maker.findViewById(Ids.font_color_bar)).setProgress(240);
        // Moving the bar again, after the gradient and before the shadow tab, must leave no red
        // anywhere in the drawing.
        assertEquals(0, count(drawing(stickerView), RED));
        maker.findViewById(Ids.shadow_tab).performClick();
        // Only opening the shadow tab brings red in, so the red pixels come from the shadow.
        assertTrue(count(drawing(stickerView), RED) > 50);
    }

    @Test
    public void addTextRejectsEmptyAndAddsASticker() {
        NameVideoMaker maker = openEditor(null);
        StickerView stickerView = maker.findViewById(Ids.sticker_view);
        // Without a name extra the editor starts with no sticker selected.
        assertNull(stickerView.getCurrentSticker());
        maker.findViewById(Ids.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(Ids.add_button).performClick();
        // An empty name is refused with a toast, and the dialog stays open for another try.
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(Ids.name_input)).setText("Leo");
        dialog.findViewById(Ids.add_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(stickerView.getCurrentSticker() instanceof TextSticker);
    }

    @Test
    public void touchSelectsDragsAndEmptyAreaDeselects() {
        NameVideoMaker maker = openEditor("Maya");
        StickerView stickerView = maker.findViewById(Ids.sticker_view);
        Sticker sticker = stickerView.getCurrentSticker();
        maker.findViewById(Ids.hide_tools).performClick();
        assertNull(stickerView.getCurrentSticker());
        assertEquals(View.INVISIBLE, maker.findViewById(Ids.edit_panel).getVisibility());

        // The view's centre, where the name sticker is expected to sit once tools are hidden.
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(sticker, stickerView.getCurrentSticker());
        assertEquals(View.VISIBLE, maker.findViewById(Ids.edit_panel).getVisibility());
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
        // After a drag of 40 by 30 the box centre moves from x to x + 40, so a point 1 px inside
        // its new right edge is inside, while a point 1 px inside the old left edge now lies 40 px
        // left of the moved box; this holds with no rotation or scale.
        assertTrue(sticker.contains(x + 40 + sticker.getWidth() / 2f - 1, y + 30));
        assertFalse(sticker.contains(x - sticker.getWidth() / 2f + 1, y));

        ((View) stickerView.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        assertNull(stickerView.getCurrentSticker());
        assertEquals(View.INVISIBLE, maker.findViewById(Ids.edit_panel).getVisibility());
    }

    @Test
    public void backClosesThePanelFirstThenTheScreenAndItsPlayer() {
        // Built through a controller so the screen can later be paused, stopped and destroyed and
        // its player checked.
        ActivityController<NameVideoMaker> controller = Robolectric.buildActivity(NameVideoMaker.class, editorIntent("Maya")).setup();
        NameVideoMaker maker = controller.get();
        maker.getOnBackPressedDispatcher().onBackPressed();
        // The first back only hides the edit panel and keeps the screen open; the second one
        // finishes it.
        assertEquals(View.GONE, maker.findViewById(Ids.edit_panel).getVisibility());
        assertFalse(maker.isFinishing());
        maker.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(maker.isFinishing());
        assertPlayerReleasedOnClose(controller);
    }
}
