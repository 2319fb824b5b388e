/*
 * Shows each drawable in frameIds as a square image; ItemAdapter wraps the views and reports taps.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A preview of each frame drawable.
 */
public class FrameAdapter extends ItemAdapter {
    private final Context context;
    private final int[] frameIds;

    public FrameAdapter(Context context, int[] frameIds) {
        this.context = context;
        this.frameIds = frameIds;
    }

    @Override
    View createView(ViewGroup parent) {
        // 72 dp turned into pixels and truncated by the cast; at density 2.0 this is 144 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    void bindView(View view, int position) {
        ((ImageView) view).setImageResource(frameIds[position]);
    }

    @Override
    public int getItemCount() {
        // Positions index frameIds directly, so the row count is its length.
        return frameIds.length;
    }
}
