/*
 * Shows one sticker category as a three-column grid inside StickerActivity's pager. newInstance
 * packs the position, category and tile count into arguments that onCreate reads back, and
 * StickerPagerAdapter copies these arguments into each fragment it creates. A tap looks for
 * filesDir/stickers/<category>/<number>.png. A cached file is returned at once as the activity
 * result. Otherwise a loading dialog opens and Glide downloads the bitmap into
 * ImageDownloadTarget, which writes the file and returns the same result.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.stickers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Sticker;

import java.io.File;

import res.Ids;
import res.Layouts;
import res.Styles;

public class StickerGridFragment extends Fragment {
    String category;
    private int count;
    int position;

    /**
     * Static bridge that lets ImageDownloadTarget reach the private dialog method.
     */
    static void showNoInternetDialogFor(StickerGridFragment fragment) {
        fragment.showNoInternetDialog();
    }

    /**
     * The keys pos, name and size must match the ones onCreate reads.
     */
    static StickerGridFragment newInstance(int pos, Sticker sticker) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putString("name", sticker.getCategory());
        args.putInt("size", sticker.getNumber());
        StickerGridFragment fragment = new StickerGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns early when the fragment is detached, because requireActivity below would throw.
        if (!isAdded()) {
            return;
        }
        RecyclerView recyclerView = view.findViewById(Ids.recyclerView);
        StickerAdapter adapter = new StickerAdapter(count, category);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnStickerClickListener((newPhotoPath, category, number) -> {
            // The lambda's category comes from the adapter, which was built with this page's
            // category.
            File stickerFolder = new File(requireActivity().getFilesDir(), "stickers/" + category);
            // mkdirs returns false when the folder already exists, and the result is only printed.
            boolean sub = stickerFolder.mkdirs();
            System.out.println(sub);
            File stickerFile = new File(stickerFolder.getAbsolutePath() + "/" + number + ".png");
            // Only a missing file is downloaded, and an existing one is returned as it is.
            if (!stickerFile.exists()) {
                Dialog loadingDialog = new Dialog(requireActivity(), Styles.dialogTheme);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                loadingDialog.setContentView(Layouts.loadingDialog);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // Loaded as a Bitmap so the target can compress it to PNG.
                Glide.with(requireActivity())
                        .asBitmap()
                        .load(newPhotoPath)
                        .into(new ImageDownloadTarget(this, stickerFile, loadingDialog));
            } else {
                // Checked again because the tap can arrive after the fragment has left its
                // activity.
                if (isAdded()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", stickerFile.getAbsolutePath());
                    requireActivity().setResult(Activity.RESULT_OK, intent);
                    requireActivity().finish();
                }
            }
        });

    }

    private void showNoInternetDialog() {
        // Unlike StickerActivity's offline alert, Ok here only closes the dialog and leaves the
        // picker open.
        new AlertDialog.Builder(requireActivity()).setMessage("No Internet Connection").setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are assumed to be present, since instances are created by newInstance or
        // by StickerPagerAdapter.createFragment, which copies them.
        position = getArguments().getInt("pos");
        category = getArguments().getString("name");
        count = getArguments().getInt("size");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragmentSticker, container, false);
    }
}
