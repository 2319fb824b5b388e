package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's style resources under the names its code uses; several names can share one entry. */
public final class Themes {
    public static final int dialogTheme = R.style.dialog_theme;
}
