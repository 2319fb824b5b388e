package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's color resources under the names its code uses; several names can share one entry. */
public final class Colors {
    public static final int accent_color = R.color.accent_color;
    public static final int dialogButton = R.color.accent_color;
    public static final int tab_selected = R.color.tab_selected;
    public static final int tab_unselected = R.color.tab_unselected;
}
