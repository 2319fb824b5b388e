/*
 * Shows one thumbnail per clip of a single category in a RecyclerView. Each row's image URL is
 * built from its position and loaded through Glide. A tap hands the row's current position and the
 * category to the listener set by setOnItemClickListener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.bumptech.glide.Glide;

import res.Drawables;
import res.Ids;
import res.Layouts;

/**
 * The clips of one video category as thumbnails, from videoUrl + category + "/thumb" + n +
 * ".jpg" with n from 1.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, String category);
    }

    private final String category;
    private final int count;
    private OnItemClickListener listener;

    /**
     * count is returned as the item count unchanged, so each position up to count is requested
     * from the server whether or not that thumbnail exists.
     */
    public CategoryAdapter(String category, int count) {
        this.category = category;
        this.count = count;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_thumbnail, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView thumbnail = holder.itemView.findViewById(Ids.thumbnail);
        // Positions start at 0 and file numbers at 1, so position 0 of category c loads videoUrl +
        // c + "/thumb1.jpg".
        String url = MyApplication.videoUrl + category + "/thumb" + (position + 1) + ".jpg";
        // The placeholder shows while the image loads, and the fallback drawable replaces it if
        // the load fails.
        Glide.with(thumbnail).load(url).placeholder(Drawables.placeholder).error(Drawables.thumbnail_fallback).into(thumbnail);
        thumbnail.setOnClickListener(v -> {
            // The position is read again when the tap happens, so rows that moved after binding
            // report their current index. A tap is dropped when no listener is set, or when the
            // holder has no position because its row is being removed.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition(), category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
