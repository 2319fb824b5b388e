/*
 * Works like the bundled-track list with a single selection, but is built over a list of Song
 * objects whose titles are shown. Rows are marked by comparing selectedPosition with the holder's
 * current adapter position. A tap records the new position, notifies SongClickListener and redraws
 * every row.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import res.Ids;
import res.Layouts;

import x3.Song;

public class SongListAdapter extends RecyclerView.Adapter {
    /**
     * A raw list in which every element is cast to Song on bind, so any other element type fails
     * with a ClassCastException.
     */
    ArrayList songs;
    SongClickListener itemClickListener;
    Context context;
    /**
     * Starts at -1, so no row is marked before the first tap.
     */
    int selectedPosition = -1;

    public SongListAdapter(Context context, ArrayList songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public SongViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_music, parent, false);
        return new SongViewHolder(view);
    }

    public void setOnItemClickListener(SongClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The size is read from the list on each call, so items added to it appear only after the
        // adapter is notified.
        return songs.size();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((SongViewHolder) viewHolder, position);
    }

    public void bindItem(SongViewHolder holder, int position) {
        Song currentSong = (Song) songs.get(position);
        holder.titleView.setText(currentSong.getTitle());

        if (selectedPosition == holder.getAdapterPosition()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the hidden button's space, so a selected row keeps the same layout.
        holder.selectButton.setVisibility(selectedPosition == holder.getAdapterPosition() ? View.INVISIBLE : View.VISIBLE);
        holder.selectButton.setOnClickListener(v -> {
            // A tap while the list is being refreshed has no position (-1) and is ignored. The
            // selection is stored before the listener runs.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = holder.getAdapterPosition();
            // Needs setOnItemClickListener to have been called before the first tap.
            itemClickListener.onItemClick(holder.getAdapterPosition());
            // Redraws every row, so the previous mark is cleared and the new one is shown.
            notifyDataSetChanged();

        });
    }

    /**
     * Public, so listeners can live outside this package.
     */
    public interface SongClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the title, select button and selected icon found in item_music, the same row layout
     * that the bundled-track list inflates.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectButton, selectedIcon;

        public SongViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            selectButton = itemView.findViewById(Ids.btn_select);
            selectedIcon = itemView.findViewById(Ids.img_selected);
            titleView = itemView.findViewById(Ids.txt_title);
        }
    }
}
