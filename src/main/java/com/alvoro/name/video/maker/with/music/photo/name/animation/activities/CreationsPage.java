/*
 * Shows the app's saved .mp4 videos from Movies/DKNameVideoMaker in a two-column grid. onCreate
 * lists the folder on a single background thread and posts the result to the main thread. On the
 * main thread it shows either an empty-state text, or an optional banner ad plus the grid. Tapping
 * a thumbnail first shows an interstitial through the application's ad manager, then opens
 * ShareVideo with that file's path. The nested adapter binds each file to a Glide-loaded frame
 * thumbnail and reports taps by position.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.AdsUtil;
import app.ads.AppOpenAdManager;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.activity.EdgeToEdge;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.request.RequestOptions;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

public class CreationsPage extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Read once when the activity object is constructed, so it holds whatever the application's
     * manager is at that moment.
     */
    AppOpenAdManager adManager = MyApplication.getInstance().getAdManager();

    AdView adView;
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width, e.g. 1080 px at density 2.625 gives
        // 411.43, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }
    FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(Layouts.activity_creations);

        // With edge-to-edge enabled, padding the root by the system-bar insets keeps content from
        // drawing under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(Ids.main), (v, windowInsets) -> {
            androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        adContainer = findViewById(Ids.ad_container);

        findViewById(Ids.back_button).setOnClickListener(view -> finish());

        RecyclerView recyclerView = findViewById(Ids.recycler_view);

        File outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/DKNameVideoMaker");

        // mkdirs returns false both when the folder already exists and when creation fails; the
        // result is only logged.
        boolean created = outputPath.mkdirs();

        Log.d("Value", "" + created);

        ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
        Handler uiThreadHandle = new Handler(Looper.getMainLooper());

        backgroundExecutor.execute(() -> {

            // listFiles returns null if the folder is missing or cannot be read. The suffix test
            // is case-sensitive, so a name ending in ".MP4" is skipped.
            File[] files = outputPath.listFiles((dir, name) -> name.endsWith(".mp4"));

            // Views may only be touched on the main thread, hence the post back through the
            // main-looper handler.
            uiThreadHandle.post(() -> {
                if (files == null || files.length <= 0) {
                    findViewById(Ids.empty_text).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                else {

                    // The banner is requested only when there is at least one video and AdsUtil
                    // allows ads; adView stays null otherwise.
                    if(AdsUtil.shouldShowAds(getApplicationContext())) {
                        adContainer.setVisibility(View.VISIBLE);
                        adView = new AdView(getApplicationContext());
                        adView.setAdUnitId(getString(Strings.banner_ad_unit_id));
                        adView.setAdSize(getAdSize());
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        adContainer.addView(adView);
                    }

                    // Arrays.asList is backed by the array, so reversing the list reverses files
                    // itself, e.g. [a, b, c] becomes [c, b, a] for both the adapter and
                    // files[position] below.
                    List<File> fileList = Arrays.asList(files);
                    Collections.reverse(fileList);

                    VideoAdapter videoAdapter = new VideoAdapter(CreationsPage.this, files);

                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    recyclerView.setAdapter(videoAdapter);

                    videoAdapter.setClickListener(position -> {
                        adManager.getInterstitialManager().showInterstitial(this, () -> {
                            Intent intent = new Intent(getApplicationContext(), ShareVideo.class);
                            // position indexes the same reversed array the adapter displays, so
                            // the opened file matches the tapped thumbnail.
                            intent.putExtra("shareVideo", files[position].getAbsolutePath());
                            startActivity(intent);
                        });
                    });
                }
            });

        });
        // shutdown still runs the already queued listing task and then lets the worker thread end;
        // it only rejects new tasks.
        backgroundExecutor.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null whenever the folder was empty or ads were off, since the view is created only in
        // that branch.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Adapter over a fixed File array with one view type; it never changes the array after
     * construction.
     */
    static class VideoAdapter extends RecyclerView.Adapter {

        private final File[] files;
        private final Activity activity;
        /**
         * Assigned after construction through setClickListener; onCreate sets it right after
         * attaching the adapter.
         */
        OnItemClickListener clickListener;

        VideoAdapter(Activity activity, File[] files) {
            this.files = files;
            this.activity = activity;
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_video, parent, false);

            return new ThumbnailViewHolder(layout);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;

            ThumbnailViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(Ids.thumbnail);
            }
        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((ThumbnailViewHolder) holder, position);
        }

        public void bindThumbnail(ThumbnailViewHolder holder, int position) {

            RequestOptions options = new RequestOptions();
            // Asks Glide to decode the video frame at 10,000 microseconds (10 ms) instead of the
            // first frame.
            options = (RequestOptions) options.frame(10000L);

            com.bumptech.glide.Glide.with(holder.thumbnail)
                    .asBitmap()
                    .load(files[position].getAbsolutePath())
                    .apply(options)
                    .placeholder(Drawables.default_thumbnail)
                    .into(holder.thumbnail);

            // Appends the adapter position to the description text, giving each thumbnail a
            // distinct label for accessibility.
            holder.thumbnail.setContentDescription(activity.getString(Strings.video_description)+ holder.getAdapterPosition());

            // Captures the position passed at bind time; a holder rebound for another item gets a
            // new listener.
            holder.thumbnail.setOnClickListener(view -> clickListener.onItemClick(position));
        }

        interface OnItemClickListener {
            void onItemClick(int position);
        }

    }

}
