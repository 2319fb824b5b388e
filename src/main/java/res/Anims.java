package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's anim resources under the names its code uses; several names can share one entry. */
public final class Anims {
    public static final int button_click = R.anim.click;
}
