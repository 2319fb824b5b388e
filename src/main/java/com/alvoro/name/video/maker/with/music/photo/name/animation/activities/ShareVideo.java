/*
 * Plays a finished video in a loop and offers to share it to WhatsApp, Facebook, Instagram or any
 * other app. onCreate reads a file path from the "shareVideo" extra, starts an ExoPlayer on it,
 * and wraps the same file in a FileProvider content URI that onClick attaches to an ACTION_SEND
 * intent. A tap on the player toggles play and pause, and onPause and onResume do the same with
 * the lifecycle. The review request starts in onCreate so that ShareVideoBackCallback, which takes
 * over the back action, can run the in-app review flow before the screen closes.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.util.List;

import app.ads.AdsUtil;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

public class ShareVideo extends AppCompatActivity {

    PlayerView playerView;
    ImageView playIcon;
    Uri videoUri;
    /**
     * Requested in onCreate, well before back is pressed. The back callback attaches a completion
     * listener, which still fires if the task has already finished.
     */
    private Task<ReviewInfo> reviewInfoTask;
    private ReviewManager reviewManager;
    ExoPlayer player;

    /**
     * These static accessors let ShareVideoBackCallback reach the private review fields.
     */
    static Task<ReviewInfo> getReviewInfoTask(ShareVideo video) {
        return video.reviewInfoTask;
    }

    static ReviewManager getReviewManager(ShareVideo video) {
        return video.reviewManager;
    }

    /**
     * Looks the package up in the package manager; NameNotFoundException means it is absent, and
     * the method returns false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("Not Found");
            return false;
        }
    }

    /**
     * Changes only the icon's image to the play symbol; the caller decides whether the icon is
     * visible.
     */
    private void pausePlayerUi() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
        playIcon.setImageResource(Drawables.ic_play);
    }

    /**
     * Hides the icon and sets the pause symbol ready for the next time the icon is shown.
     */
    private void resumePlayerUi() {
        playIcon.setVisibility(View.GONE);
        player.setPlayWhenReady(true);
        player.getPlaybackState();
        playIcon.setImageResource(Drawables.ic_pause);
    }

    /**
     * The callback is bound to this activity's lifecycle and starts enabled, so it replaces the
     * default back behaviour.
     */
    public void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(this, new ShareVideoBackCallback(this, true));
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(Strings.share_text));
        // videoUri is the FileProvider content URI built in onCreate. The read grant goes with the
        // intent to whichever app the user shares to.
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // For the three named apps, the intent is limited to that package, so the chooser offers
        // only its targets. If the package is missing, a toast appears and nothing starts.
        // share_more leaves the intent open to any app.
        if (v.getId() == Ids.whatsapp) {

            if (isPackageInstalled("com.whatsapp")) {
                shareIntent.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                Toast.makeText(getApplicationContext(), "WhatsApp Not Installed", Toast.LENGTH_LONG).show();
            }


        } else if (v.getId() == Ids.facebook) {


            if (isPackageInstalled("com.facebook.katana")) {
                shareIntent.setPackage("com.facebook.katana");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                Toast.makeText(getApplicationContext(), "FaceBook App Not Installed", Toast.LENGTH_LONG).show();
            }


        } else if (v.getId() == Ids.instagram) {


            if (isPackageInstalled("com.instagram.android")) {
                shareIntent.setPackage("com.instagram.android");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                Toast.makeText(getApplicationContext(), "Instagram App Not Installed", Toast.LENGTH_LONG).show();
            }


        } else if (v.getId() == Ids.share_more) {
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(Layouts.activity_share_video);
        View mainView = findViewById(Ids.main);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        findViewById(Ids.back_button).setOnClickListener(v -> finish());

        reviewManager = ReviewManagerFactory.create(this);

        reviewInfoTask = reviewManager.requestReviewFlow();

        FrameLayout adContainer = findViewById(Ids.ad_container);

        // When ads are on, the AdView from the layout loads a request; otherwise its container is
        // hidden. The AdView stays in the hierarchy either way, and onDestroy looks it up.
        if (AdsUtil.shouldShowAds(getApplicationContext())) {
            AdView adView = findViewById(Ids.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // videoPath is a plain file path and feeds both the player and the FileProvider URI.
        String videoPath = intent.getStringExtra("shareVideo");

        findViewById(Ids.back_button).setOnClickListener(v -> finish());

        playIcon = findViewById(Ids.play_icon);
        playerView = findViewById(Ids.player_view);

        player = new ExoPlayer.Builder(getApplicationContext()).build();

        playerView.setPlayer(player);
        // MediaItem.fromUri parses the path as a URI string, and REPEAT_MODE_ONE loops that single
        // item.
        player.setMediaItem(MediaItem.fromUri(videoPath));
        player.prepare();
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setPlayWhenReady(true);
        player.play();

        File videoFile = new File(videoPath);
        // The authority is the package name plus ".provider". It must match a provider declared in
        // the manifest, or getUriForFile throws.
        videoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", videoFile);

        PackageManager packageManager = getPackageManager();
        // Grants read and write on videoUri to each package whose activity matches the intent that
        // launched this screen.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : resolveInfoList) {
            grantUriPermission(info.activityInfo.packageName, videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // A tap toggles playback and shows the icon. One second later the icon is hidden again if
        // the video is playing, so it stays visible only while paused.
        findViewById(Ids.player_container).setOnClickListener(v -> {
            if (player.isPlaying()) {
                pausePlayerUi();
            } else {
                resumePlayerUi();
            }
            playIcon.setVisibility(View.VISIBLE);

            new Handler().postDelayed(() -> {
                if (player.isPlaying()) {
                    playIcon.setVisibility(View.GONE);
                }
            }, 1000);
        });

        registerBackCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also covers leaving for a share target. onResume restarts playback,
        // including on first start right after onCreate.
        pausePlayerUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayerUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released, and the AdView from the layout is destroyed whether or not an ad
        // was loaded.
        player.release();
        ((AdView) findViewById(Ids.ad_view)).destroy();
    }
}
