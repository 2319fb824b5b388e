package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's style resources under the names its code uses; several names can share one entry. */
public final class Styles {
    public static final int dialog_style = R.style.dialog_theme;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int dialogTheme = R.style.dialog_theme;
    public static final int transparent_dialog = R.style.dialog_theme;
}
