package res;

import com.alvoro.name.video.maker.with.music.photo.name.animation.R;

/** The app's array resources under the names its code uses; several names can share one entry. */
public final class Arrays {
    public static final int gradient_end_colors = R.array.gradient_end_colors;
    public static final int gradient_start_colors = R.array.gradient_start_colors;
}
