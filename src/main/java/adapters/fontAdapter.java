/*
 * Shows the text "Abc" in each of count asset fonts so one can be chosen; ItemAdapter wraps the
 * views and reports taps.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A sample of each font: position p shows assets/fonts/artfont(p+1).ttf.
 */
public class fontAdapter extends ItemAdapter {
    private final Context context;
    private final int count;

    /**
     * count must not exceed the number of fonts/artfontN.ttf assets, numbered from 1.
     */
    public fontAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    @Override
    View createView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        // Padding is in pixels, while setTextSize(20) is in sp.
        textView.setPadding(24, 8, 24, 8);
        textView.setTextSize(20);
        textView.setText("Abc");
        return textView;
    }

    /**
     * A new Typeface is loaded from assets on every bind. Typeface.createFromAsset throws a
     * RuntimeException when the file for position + 1 is missing.
     */
    @Override
    void bindView(View view, int position) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/artfont" + (position + 1) + ".ttf"));
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
