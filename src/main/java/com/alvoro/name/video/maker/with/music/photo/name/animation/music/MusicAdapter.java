/*
 * Lists bundled track titles in a RecyclerView, marks a single selected row and reports taps to
 * its owner through MusicClickListener. Each bound row shows the selected icon and hides its
 * select button only when its position matches selectedPosition. A tap reports the position,
 * records it and then rebinds every row, so the old mark disappears.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.Ids;
import res.Layouts;

public class MusicAdapter extends RecyclerView.Adapter {
    private final String[] musicNames;
    MusicClickListener itemClickListener;
    Context context;
    /**
     * -1 means no row is selected, and the field holds at most one position at a time.
     */
    private int selectedPosition = -1;

    public MusicAdapter(Context context, String[] musicNames) {
        this.context=context;
        this.musicNames = musicNames;
    }

    @androidx.annotation.NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_music, parent, false);
        return new MusicViewHolder(view);
    }

    public void setOnItemClickListener(MusicClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return musicNames.length;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MusicViewHolder) viewHolder, position);
    }

    public void bindItem(MusicViewHolder holder, int position) {
        holder.titleView.setText(musicNames[position]);
        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the row is selected.
        holder.selectButton.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
        holder.selectButton.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            // A NO_POSITION tap is ignored, since it would index the title and file arrays out of
            // range.
            if(currentPosition==RecyclerView.NO_POSITION){
                return;
            }
            // Requires setOnItemClickListener to have been called first. The owner is notified
            // before selectedPosition changes.
            itemClickListener.onItemClick(currentPosition);
            selectedPosition = currentPosition;
            // Rebinds all rows because both the previous and the new selection must redraw.
            notifyDataSetChanged();
        });
    }

    /**
     * Receives the adapter position, which the owner uses as an index into its own arrays.
     */
    public interface MusicClickListener {
        void onItemClick(int position);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectButton,selectedIcon;

        MusicViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            selectButton = itemView.findViewById(Ids.btn_select);
            selectedIcon= itemView.findViewById(Ids.img_selected);
            titleView = itemView.findViewById(Ids.txt_title);
        }
    }
}
