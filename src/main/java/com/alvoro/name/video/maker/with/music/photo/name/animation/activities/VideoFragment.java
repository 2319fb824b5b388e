/*
 * Shows the numbered videos of one category in a two-column grid and, when one is tapped, opens
 * NameVideoMaker with that video's local file and a name, downloading the file first if it is not
 * stored yet. The name, category and video count arrive as fragment arguments and are read back in
 * onCreateView. onViewCreated picks one of two grids: a list with native ads mixed in when the ad
 * manager holds any, or a plain CategoryAdapter otherwise. Both click paths set videoNumber (and
 * possibly category) before calling startDownload or showNameDialog, which build the file path
 * from those fields. A download runs on a single background thread, reports its percentage to a
 * dialog, and hands its result back to the main thread.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppOpenAdManager;
import app.ads.NativeAdAdapter;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

import adapters.CategoryAdapter;

public class VideoFragment extends Fragment {

    /**
     * name can be empty, in which case a name is asked for in showNameDialog; serverUrl is only
     * set in onViewCreated, so startDownload relies on the view having been created first.
     */
    String name, serverUrl, category;
    /**
     * videoCount is the number of videos in the category; videoNumber is 1-based and is set by the
     * grid click listeners just before a download or launch.
     */
    int videoCount, videoNumber;
    /**
     * Taken from the application singleton when the fragment is constructed, so MyApplication must
     * already hold an ad manager by then.
     */
    AppOpenAdManager adManager = MyApplication.getInstance().getAdManager();

    /**
     * Stores every value in the argument bundle rather than in fields, so a fragment rebuilt from
     * those arguments, as VideosPagerAdapter does, gets the same data back.
     */
    static Fragment newInstance(String name, String category, int count) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("category", category);
        b.putInt("count", count);
        Fragment fragment = new VideoFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        name = getArguments().getString("name");
        category = getArguments().getString("category");
        videoCount = getArguments().getInt("count");
        return inflater.inflate(Layouts.fragment_videos, container, false);
    }

    TextView percentText, titleText;
    ProgressBar progressBar;
    /**
     * Written by the download thread and read in the main-thread callback posted after the
     * transfer ends.
     */
    boolean downloadSucceeded;
    /**
     * Running byte total for the current download, reset to zero at each start so the percentage
     * does not carry over from an earlier file.
     */
    long bytesDownloaded = 0;

    private void startDownload() {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null)
            return;
        // The remote URL and the local file share the same category/number layout, and the
        // post-download check rebuilds the identical local path to find the result.
        String fileUrl = serverUrl + "namevideo/" + category + "/" + videoNumber + ".mp4";
        File file = new File(activity.getFilesDir() + "videos/" + category + "/" + videoNumber + ".mp4");
        Dialog dialog = new Dialog(activity, Styles.dialog_theme);
        dialog.setContentView(Layouts.dialog_download);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog cannot be dismissed by the user; only the main-thread callback closes it once
        // the transfer ends.
        dialog.setCancelable(false);
        percentText = dialog.findViewById(Ids.percent_text);
        titleText = dialog.findViewById(Ids.title_text);
        progressBar = dialog.findViewById(Ids.progress_bar);
        CardView bottomLayout = dialog.findViewById(Ids.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        titleText.setText(Strings.download_title);
        percentText.setText("0%");
        dialog.show();
        bytesDownloaded = 0;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which is why
                // percentage updates are skipped in that case.
                int fileLength = connection.getContentLength();
                try (InputStream inputStream = connection.getInputStream();
                     OutputStream outputStream = new FileOutputStream(file)) {
                    byte[] data = new byte[4096];
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        bytesDownloaded += count;
                        if (fileLength > 0) { // only if total length is known
                            if (isAdded()) {
                                activity.runOnUiThread(() -> {
                                    // Checked again on the UI thread because the fragment may
                                    // detach between posting the update and running it.
                                    if (isAdded()) {
                                        // Integer percentage of the known length, for example 2048
                                        // of 8192 bytes gives 2048 * 100 / 8192 = 25%.
                                        percentText.setText(String.valueOf(bytesDownloaded * 100L / fileLength).concat("%"));
                                    }
                                });
                            }
                        }
                        outputStream.write(data, 0, count);
                    }
                } finally {
                    connection.disconnect();
                }
                // Reached only if the whole stream was read and written without an exception; any
                // failure leaves this false through the catch below.
                downloadSucceeded = true;
            } catch (Exception e) {
                try {
                    downloadSucceeded = false;
                    Log.e("DownloadError", "Error: " + e.getMessage());
                } catch (IllegalStateException e1) {
                    downloadSucceeded = false;
                    Log.e("DownloadError", "Error: " + e1.getMessage());
                }
            }
            // Posted to the main looper so the dialog and the navigation run on the UI thread;
            // nothing happens if the fragment was detached meanwhile.
            handler.post(() -> {
                if (!isAdded()) {
                    return;
                }
                if (dialog.isShowing())
                    dialog.dismiss();
                progressBar.setProgress(0);
                File file1 = new File(activity.getFilesDir() + "videos/" + category + "/" + videoNumber + ".mp4");
                // Three outcomes: a complete file opens the editor or the name prompt, a file left
                // by a failed transfer is deleted before the failure toast, and a missing file
                // only shows the toast.
                if (file1.exists()) {
                    if (downloadSucceeded) {
                        if (!name.isEmpty()) {
                            Intent intent = new Intent(requireContext(), NameVideoMaker.class);
                            intent.putExtra("video", file1.getAbsolutePath());
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            showNameDialog();
                        }
                    } else {
                        boolean delete = file1.delete();
                        Log.e("DownloadError", "Delete " + delete);
                        Toast.makeText(requireContext(), "Video Downloading Failed. Try Again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(requireContext(), "Video Downloading Failed. Try Again.", Toast.LENGTH_SHORT).show();
                }
            });
        });
        // Lets the task already submitted run to completion and then ends the worker thread; no
        // further tasks are accepted.
        executor.shutdown();
    }

    /**
     * Asks for a name when none was passed in and builds the video path from the current category
     * and videoNumber at the moment Submit is pressed.
     */
    private void showNameDialog() {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(Layouts.dialog_name);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        EditText editText = dialog.findViewById(Ids.name_input);
        TextView textView = dialog.findViewById(Ids.submit);
        textView.setOnClickListener(view -> {
            File file = new File(requireActivity().getFilesDir() + "videos/" + category + "/" + videoNumber + ".mp4");
            if (!editText.getText().toString().isEmpty()) {
                Intent intent = new Intent(requireActivity(), NameVideoMaker.class);
                intent.putExtra("video", file.getAbsolutePath());
                intent.putExtra("name", editText.getText().toString());
                startActivity(intent);
            } else {
                Toast.makeText(requireContext(), "Enter Name", Toast.LENGTH_SHORT).show();
            }
            // The dialog closes on both branches, so an empty entry shows the toast and the user
            // must tap the video again.
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded()) {
            return;
        }
        // Creates the category folder up front so a later download has a place to write.
        File file = new File(requireActivity().getFilesDir() + "videos/" + category + "/");
        if (!file.exists())
            System.out.println(file.mkdirs());
        serverUrl = MyApplication.baseUrl;
        RecyclerView recyclerView = view.findViewById(Ids.recycler_view);

        // The number of cached native ads decides the layout: with at least one, ads are
        // interleaved into the grid; with none, the plain CategoryAdapter is used.
        int adCounts = adManager.getNativeAdManager().items.size();
        if (adCounts > 0) {
            List<Object> data = new ArrayList<>();
            // Extra allowance for the insert loop's bound; for 20 videos it is 20 / 6 - 2 = 1, so
            // inserts may go up to index 21.
            int ads = ((videoCount / 6) - 2);
            // Fills the list with the video numbers 1..videoCount at indices 0..videoCount-1
            // before ads are inserted.
            for (int i = 1; i <= videoCount; i++) {
                data.add(i);
            }
            Random r = new Random();
            // an ad goes into every seventh slot
            for (int i = 6; i <= videoCount; i += 7) {
                if (i <= (videoCount + ads) && videoCount != 6) {
                    // Each insert shifts later numbers right, so ads land at indices 6, 13, 20,
                    // and so on; for 20 videos the list grows to 23 items. Each slot gets a
                    // randomly chosen cached ad.
                    data.add(i, adManager.getNativeAdManager().items.get(r.nextInt(adCounts)));
                }
            }
            NativeAdAdapter nativeAdAdapter = new NativeAdAdapter(requireActivity(), data, category);
            GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
            // View type 0 takes one of the two columns and type 1 spans the whole row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (nativeAdAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(nativeAdAdapter);
            nativeAdAdapter.setClickListener(id -> {
                // Indices where (id + 1) is a multiple of 7 hold ads, so taps on them do nothing.
                if (id != 6 && (id + 1) % 7 != 0) {
                    // Removes the ads placed before id to recover the video number, for example id
                    // 14 gives 14 - 2 + 1 = 13, the number stored at index 14 after ads at 6 and
                    // 13.
                    videoNumber = id - ((id + 1) / 7) + 1;
                    File file1 = new File(requireActivity().getFilesDir() + "videos/" + category + "/" + videoNumber + ".mp4");
                    if (file1.exists()) {
                        if (!name.isEmpty()) {
                            Intent intent = new Intent(requireActivity(), NameVideoMaker.class);
                            intent.putExtra("video", file1.getAbsolutePath());
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            showNameDialog();
                        }
                    } else {
                        startDownload();
                    }
                }
            });
        } else {
            CategoryAdapter categoryAdapter = new CategoryAdapter(category, videoCount);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setOnItemClickListener((position, category_) -> {
                // The adapter reports a category with each click and it replaces this fragment's
                // category, so later path building and downloads use that value.
                category = category_;
                // The plain grid has no ads, so position 0 maps to video 1.
                videoNumber = position + 1;
                File file1 = new File(requireActivity().getFilesDir() + "videos/" + category + "/" + videoNumber + ".mp4");
                if (file1.exists()) {
                    if (!name.isEmpty()) {
                        Intent intent = new Intent(requireActivity(), NameVideoMaker.class);
                        intent.putExtra("video", file1.getAbsolutePath());
                        intent.putExtra("name", name);
                        startActivity(intent);
                    } else {
                        showNameDialog();
                    }
                } else {
                    startDownload();
                }
            });
        }
    }
}
