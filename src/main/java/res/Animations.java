package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's anim resources under the names its code uses; several names can share one entry. */
public final class Animations {
    public static final int button_click = R.anim.click;
    public static final int click = R.anim.click;
    public static final int scale_up_down = R.anim.click;
}
