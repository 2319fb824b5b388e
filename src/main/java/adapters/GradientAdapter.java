/*
 * Shows a square swatch for each start and end colour pair, filled with a left-to-right gradient;
 * ItemAdapter wraps the views and reports taps.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A swatch for each pair of gradient colours, given as colour strings.
 */
public class GradientAdapter extends ItemAdapter {
    private final Context context;
    private final String[] startColors;
    private final String[] endColors;

    public GradientAdapter(Context context, String[] startColors, String[] endColors) {
        this.context = context;
        this.startColors = startColors;
        this.endColors = endColors;
    }

    @Override
    View createView(ViewGroup parent) {
        // 48 dp in pixels; at density 3.0 this gives 144 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        View view = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // These margins are raw pixels, not dp, so they look smaller on denser screens.
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    void bindView(View view, int position) {
        // Both arrays are read at the same index, and Color.parseColor throws
        // IllegalArgumentException for a string it can't parse.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColors[position]), Color.parseColor(endColors[position])}));
    }

    @Override
    public int getItemCount() {
        // The count comes from startColors only, so endColors must be at least as long or binding
        // throws ArrayIndexOutOfBoundsException.
        return startColors.length;
    }
}
