/*
 * Feeds a RecyclerView grid with a fixed number of sticker tiles for one category. Each image
 * loads with Glide from a URL built on the shared MyApplication.stickerUrl. A tap reports the
 * tile's URL, category and one-based number to the listener that StickerGridFragment sets.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.stickers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;

import res.Drawables;
import res.Ids;
import res.Layouts;

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Tile count taken from the category's number field, and the grid shows exactly this many
     * positions.
     */
    private final int count;
    private final String category;

    /**
     * Must be set before any tile is tapped, because the click handler calls it without a null
     * check.
     */
    private OnStickerClickListener listener;

    public StickerAdapter(int count, String category) {
        this.count = count;
        this.category = category;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.itemSticker, parent, false);
        return new StickerViewHolder(view);
    }

    public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener) {
        this.listener = onStickerClickListener;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StickerViewHolder.
        bindSticker(((StickerViewHolder) holder), position);
    }

    public void bindSticker(@NonNull StickerAdapter.StickerViewHolder holder, int position) {
        // URL is stickerUrl + category + "/" + n + ".png", with n one-based. For example,
        // position 0 in category "x" gives stickerUrl + "x/1.png".
        String url = MyApplication.stickerUrl.concat(category).concat("/") + (holder.getAdapterPosition() + 1) + ".png";
        Glide.with(holder.itemView.getContext())
                .load(url)
                .thumbnail(0.5f)
                .placeholder(Drawables.placeholder)
                .into(holder.image);
        // The position is read again at click time, so the reported number follows the tile's
        // current place, while url keeps the value built at bind time.
        holder.image.setOnClickListener(v -> {
            listener.onStickerClick(url, category, holder.getAdapterPosition() + 1);
        });
    }


    public interface OnStickerClickListener {
        /**
         * newPhotoPath is the remote image URL, and number is one-based and names the cached file
         * n.png.
         */
        void onStickerClick(String newPhotoPath, String category, int number);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(Ids.stickerImage);
        }
    }
}
