/*
 * Lets the user lay stickers over a looping video preview and export the result as a new video.
 * The incoming video plays in ExoPlayer while text and bitmap stickers are added to a StickerView,
 * and the edit panel styles the selected text sticker with a font, colour, gradient shader or
 * shadow. Choosing music runs FFmpeg to put the new audio under the video stream of
 * originalVideoPath and switches videoPath and the player to the result. Exporting snapshots the
 * sticker layer to a PNG and has FFmpeg overlay it on videoPath, showing progress in
 * progressDialog, then opens ShareVideo.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.divyanshu.colorseekbar.ColorSeekBar;
import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.alvoro.name.video.maker.with.music.photo.name.animation.music.MusicActivity;
import com.alvoro.name.video.maker.with.music.photo.name.animation.stickerView.StickerView;
import com.alvoro.name.video.maker.with.music.photo.name.animation.stickers.StickerActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import adapters.GradientAdapter;
import adapters.fontAdapter;

import app.ads.AdsUtil;
import app.ads.AppOpenAdManager;
import ads.NativeAdBinder;

import common.ActivityResultHelper;
import res.Animations;
import res.Arrays;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sticker.BitmapSticker;
import sticker.Sticker;
import sticker.TextSticker;

public class NameVideoMaker extends AppCompatActivity {
    /**
     * Created in onCreate and released in onDestroy; the play, pause, export progress and music
     * handlers all use this one instance.
     */
    ExoPlayer player;
    PlayerView playerView;
    TextView shadowTab;
    TextView gradientTab;
    TextView fontTab;
    TextView hideToolsButton;
    StickerView stickerView;
    /**
     * Video currently previewed and exported; it starts as the intent's video and is replaced by
     * the muxed file after music is chosen.
     */
    String videoPath;
    /**
     * Never reassigned after onCreate, so each music choice takes its video stream from the first
     * video rather than from a previous muxed file.
     */
    String originalVideoPath;
    /**
     * Export progress dialog, not cancelable; its bar and percent text are the progressBar and
     * progressPercentText fields that the FFmpeg statistics callbacks update.
     */
    Dialog progressDialog;
    ProgressBar progressBar;
    TextView progressPercentText;
    TextView progressMessageText;
    /**
     * Set once the gradient list has been built, so later taps on the gradient tab only switch
     * panels.
     */
    boolean gradientListLoaded;

    /**
     * The gradient click handler indexes both arrays with the same position, so entry i of each
     * belongs to the same gradient.
     */
    String[] gradientStartColors;
    String[] gradientEndColors;
    /**
     * Shadow settings shared by the colour bar, both offset bars and the shadow tab, so a change
     * on one control keeps the values set on the others.
     */
    int shadowColor = Color.RED;
    int shadowOffsetX = 2;
    int shadowOffsetY = 2;
    TextView playPauseButton;
    LinearLayout shadowPanel;
    LinearLayout gradientPanel;
    LinearLayout editPanel;
    RecyclerView fontList;
    /**
     * Registered while the activity is being constructed, which is early enough for result
     * registration; it carries the music picker's result back to the add_music handler.
     */
    ActivityResultHelper<Intent, ActivityResult> resultHelper = ActivityResultHelper.register(this);
    /**
     * The sticker picker returns a file path in the name extra; the file is decoded and added as a
     * bitmap sticker. Any returned intent is used, whatever the result code.
     */
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getData() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(result.getData().getStringExtra("name"));
                BitmapSticker sticker = new BitmapSticker(bitmap);
                stickerView.addSticker(sticker);
            }
        }
    });
    FrameLayout adContainer;
    AdView bannerAd;
    private ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher;
    private ActivityResultLauncher<Intent> frameLauncher;
    /**
     * Taken from the application object while the activity is constructed; it supplies the
     * interstitial shown before the sticker picker.
     */
    AppOpenAdManager adManager = MyApplication.getInstance().getAdManager();

    /**
     * Lets ExportStartListener, a separate class, pause playback through the private
     * showPausedState.
     */
    static void pausePlayer(NameVideoMaker maker) {
        maker.showPausedState();
    }

    /**
     * Banner width in density-independent pixels from the display's pixel width; for example 1080
     * px at density 2.75 gives 392.7, cast down to 392 dp.
     */
    private AdSize createBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Stops playback and shows the play icon and label, so the button offers the opposite action.
     */
    private void showPausedState() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
        Drawable playIcon = ResourcesCompat.getDrawable(getResources(), Drawables.ic_play, null);
        playPauseButton.setCompoundDrawablesWithIntrinsicBounds(null, playIcon, null, null);
        playPauseButton.setText(getString(Strings.play));
    }

    /**
     * Resumes playback and shows the pause icon and label; onResume calls this unconditionally, so
     * returning to the activity restarts the preview.
     */
    private void showPlayingState() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
        Drawable pauseIcon = ResourcesCompat.getDrawable(getResources(), Drawables.ic_pause, null);
        playPauseButton.setCompoundDrawablesWithIntrinsicBounds(null, pauseIcon, null, null);
        playPauseButton.setText(getString(Strings.pause));
    }


    /**
     * Snapshots the sticker layer on the main thread, writes it as a PNG on a worker thread, then
     * starts FFmpeg from the main thread. The FFmpeg command burns the PNG over the video.
     */
    public void exportStickerVideo(String videoPath) {
        // A single worker thread does the file writes; the main-thread Handler brings the FFmpeg
        // start back to the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The snapshot is taken here on the calling main thread while the view's drawing cache is
        // briefly on; the export click handler has already hidden icons and cleared the selection
        // through hideStickerEditing.
        stickerView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getDrawingCache());
        stickerView.setDrawingCacheEnabled(false);

        executor.execute(() -> {

            // The overlay always goes to sticker.png in the app's files directory; a leftover one
            // from an earlier export is deleted first.
            File imageFile = new File(getFilesDir() + "/sticker.png");
            if (imageFile.exists()) {
                boolean delete = imageFile.delete();
                System.out.println(delete);
            }
            try {
                // PNG keeps the transparent areas of the sticker layer so the video shows through;
                // the quality value has no effect on this lossless format. A write failure is only
                // printed and the FFmpeg step still follows.
                FileOutputStream fOut = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            // Exports are collected in a fixed app folder under the shared Movies directory,
            // created on first use.
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/DKNameVideoMaker");
            if (!exportDir.exists()) {
                boolean created = exportDir.mkdirs();
                System.out.println(created);
            }
            // The posted task reaches the main thread only after the PNG is written, since both
            // steps run in order inside this worker task.
            handler.post(() -> {
                // The name is the export's time in milliseconds, so no earlier video is overwritten.
                File myFile = new File(exportDir.getAbsolutePath() + "/video" + System.currentTimeMillis() + ".mp4");
                // Both inputs are scaled to 1080x1920 and the sticker layer is centred with
                // overlay at ((W-w)/2, (H-h)/2), which for equal sizes is (0, 0), so the layer
                // covers the whole frame. The video is re-encoded as mpeg4 in yuv420p; 0:a? maps
                // the source audio only if there is one, so silent videos still export, and -y
                // lets ffmpeg overwrite without asking.
                String[] parameters = new String[]{
                        "-y",
                        "-i",
                        videoPath,
                        "-i",
                        imageFile.getAbsolutePath(),
                        "-filter_complex",
                        "[0:v]scale=1080x1920[v0];" +
                                "[1:v]scale=1080x1920[sticker];" +
                                "[v0][sticker]overlay=(W-w)/2:(H-h)/2[v]",
                        "-c:v",
                        "mpeg4",
                        "-pix_fmt",
                        "yuv420p",
                        "-g",
                        "30",
                        "-b:v",
                        "1M",
                        "-map",
                        "[v]",
                        "-map",
                        "0:a?",
                        "-c:a",
                        "aac",
                        "-q:v",
                        "2",
                        myFile.getAbsolutePath()
                };
                // The three callbacks are completion, log and statistics; FFmpegKit runs them off
                // the main thread, so each one that touches views goes through runOnUiThread.
                FFmpegKit.executeWithArgumentsAsync(parameters, session -> {
                    runOnUiThread(() -> {
                        if (ReturnCode.isSuccess(session.getReturnCode())) {
                            runOnUiThread(() -> {
                                // The dialog is only dismissed while the activity is alive, since
                                // FFmpeg may finish after the user has left it.
                                if (!isFinishing() && !isDestroyed() && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // On success the new file's path goes to ShareVideo in the
                                // shareVideo extra and this editor is closed.
                                Intent intent = new Intent(getApplicationContext(), ShareVideo.class);
                                intent.putExtra("shareVideo", myFile.getAbsolutePath());
                                startActivity(intent);
                                finish();
                            });
                        } else if (ReturnCode.isCancel(session.getReturnCode())) {
                            runOnUiThread(() -> {
                                if (!isFinishing() && !isDestroyed() && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            });
                        } else {
                            runOnUiThread(() -> {
                                if (!isFinishing() && !isDestroyed() && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), "Creating Name Video Fail", Toast.LENGTH_SHORT).show();
                            });
                            // On failure the state, return code and failure stack trace are logged
                            // for diagnosis.
                            Log.d("ContentValues",
                                    String.format("Command failed with state %s and rc %s.%s",
                                            session.getState(),
                                            session.getReturnCode(),
                                            session.getFailStackTrace()));
                        }

                    });
                }, log -> System.out.println("Command failed" + log.getMessage()), statistics -> {
                    runOnUiThread(() -> {
                        runOnUiThread(() -> {
                            try {
                                // Percent done is the encoded time over the preview's duration,
                                // both in whole seconds; for example 15000 ms of a 60000 ms video
                                // gives 15 * 100 / 60 = 25. A duration under one second makes the
                                // divisor 0, and the thrown exception is caught so the bar just
                                // stays as it was.
                                int currentDuration = (int) statistics.getTime() / 1000;
                                int videoDuration = (int) (player.getDuration() / 1000);
                                System.out.println("video_duration " + videoDuration + " ddd " + videoPath);

                                int progress = currentDuration * 100 / videoDuration;
                                System.out.println("sfd 111  " + progress);
                                String progressText = progress + "%";

                                progressBar.setProgress(progress);
                                progressPercentText.setText(progressText);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }

                        });
                    });

                });
            });
        });
        // shutdown only stops new tasks; the task already handed to execute still runs, and the
        // thread ends afterwards.
        executor.shutdown();
    }

    /**
     * Hides the sticker handles and deselects, so no sticker is selected when a picker opens or
     * the layer is snapshotted.
     */
    public void hideStickerEditing() {
        stickerView.setShowIcons(false);
        stickerView.clearSelection();
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, not copied. Other drawables are drawn onto
     * a new ARGB_8888 bitmap of their intrinsic size; a drawable that reports no size, such as -1
     * for a plain colour, gets a 1x1 bitmap instead.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bm;

        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bm);
        // Bounds must match the canvas, or the drawable would draw at its old bounds, which may be
        // empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    /**
     * setSize gives the gradient an intrinsic size of 100x100, so drawableToBitmap renders it into
     * a 100 by 100 bitmap with the start colour at one edge and the end colour at the opposite
     * one.
     */
    public Bitmap createGradientBitmap(int startColor, int endColor) {
        GradientDrawable gradDrawable = new GradientDrawable();//create gradient
        gradDrawable.setColors(new int[]{startColor, endColor});//specify the color array
        gradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//create a linear gradient
        gradDrawable.setShape(GradientDrawable.RECTANGLE); //this is default, so not necessary
        gradDrawable.setSize(100, 100);//set the size

        return drawableToBitmap(gradDrawable);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activity_name_video_maker);

        // With edge-to-edge on, the content draws behind the system bars; this listener pads the
        // root view by the bars' sizes to keep controls clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(Ids.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        adContainer = findViewById(Ids.ad_container);
        // The banner is only created when ads are enabled; otherwise bannerAd stays null, which
        // onDestroy checks.
        if (AdsUtil.shouldShowAds(getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            bannerAd = new AdView(getApplicationContext());
            bannerAd.setAdUnitId(getString(Strings.banner_ad_unit_id));
            bannerAd.setAdSize(createBannerAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            adContainer.addView(bannerAd);
        }

        findViewById(Ids.back).setOnClickListener(v -> {
            finish();
        });
        // The caller passes the video in the video extra, used both as the player's URI and as
        // FFmpeg input, and an optional starting text in name.
        videoPath = getIntent().getStringExtra("video");
        originalVideoPath = videoPath;
        String name = getIntent().getStringExtra("name");
        gradientStartColors = getResources().getStringArray(Arrays.gradient_start_colors);
        gradientEndColors = getResources().getStringArray(Arrays.gradient_end_colors);

        ColorSeekBar fontColorBar = findViewById(Ids.font_color_bar);
        ColorSeekBar shadowColorBar = findViewById(Ids.shadow_color_bar);
        SeekBar shadowOffsetXBar = findViewById(Ids.shadow_x_bar);
        SeekBar shadowOffsetYBar = findViewById(Ids.shadow_y_bar);

        stickerView = findViewById(Ids.sticker_view);
        editPanel = findViewById(Ids.edit_panel);
        shadowPanel = findViewById(Ids.shadow_panel);
        gradientPanel = findViewById(Ids.gradient_panel);
        fontTab = findViewById(Ids.font_tab);
        gradientTab = findViewById(Ids.gradient_tab);
        shadowTab = findViewById(Ids.shadow_tab);
        hideToolsButton = findViewById(Ids.hide_tools);


        playPauseButton = findViewById(Ids.play_pause);

        playerView = findViewById(Ids.player_view);
        // Built on the application context and owned by this activity, which pauses it in onPause
        // and releases it in onDestroy.
        player = new ExoPlayer.Builder(getApplicationContext()).build();
        playerView.setPlayer(player);

        MediaItem mediaItem = MediaItem.fromUri(videoPath);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        player.play();
        // REPEAT_MODE_ONE loops the single video, so the preview keeps running while stickers are
        // edited.
        player.setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
        playerView.showController();


        // Created once and reused for every export; its progress views are stored in fields
        // because the statistics callbacks update them from outside this method.
        progressDialog = new Dialog(this, Styles.dialog_theme);
        progressDialog.setContentView(Layouts.dialog_progress);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(false);
        progressPercentText = progressDialog.findViewById(Ids.progress_percent);
        progressMessageText = progressDialog.findViewById(Ids.progress_message);
        progressBar = progressDialog.findViewById(Ids.progress_bar);
        // Without ads the ad card is hidden; with ads a native ad is requested and, once it
        // arrives, inflated, bound and placed in the dialog's ad container in place of the loading
        // indicator.
        if (!(AdsUtil.shouldShowAds(getApplicationContext()))) {
            CardView adLayout = progressDialog.findViewById(Ids.ad_card);
            adLayout.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = progressDialog.findViewById(Ids.ad_container);


            AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(Strings.native_ad_unit_id))
                    .forNativeAd(nativeAd -> {
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(Layouts.native_ad_view, frameLayout, false);
                        NativeAdBinder.bind(nativeAd, adView);
                        frameLayout.removeAllViews();
                        // removeAllViews clears any earlier ad first; adding the new view is
                        // posted to run after the current work on the UI thread.
                        frameLayout.post(() -> {
                            frameLayout.addView(adView);
                        });
                        progressDialog.findViewById(Ids.ad_loading).setVisibility(View.GONE);

                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

        // A name from the intent becomes the first text sticker, in fonts/artfont1.ttf and white,
        // set up the same way as the add-text dialog's sticker, with the edit panel shown.
        if (name != null) {
            TextSticker textSticker = new TextSticker(getApplicationContext());
            textSticker.setText(name); //setText
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/artfont" + 1 + ".ttf")); // setTypeface
            textSticker.setTextColor(Color.WHITE); // setColor;
            stickerView.setShowBorder(true);
            textSticker.resizeText();
            stickerView.addSticker(textSticker);
            stickerView.setShowIcons(false);
            editPanel.setVisibility(View.VISIBLE);
        }
        // Two rows scrolling sideways; a tap at position p loads fonts/artfont(p+1).ttf, so
        // position 0 is artfont1.ttf, the font new text starts with.
        fontAdapter fontAdapter = new fontAdapter(getApplicationContext(), 24);
        fontList = findViewById(Ids.font_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, RecyclerView.HORIZONTAL, false);
        fontList.setLayoutManager(layoutManager);
        fontList.setAdapter(fontAdapter);

        // Only a selected text sticker changes; a missing or unreadable font asset throws and ends
        // in the Font Error toast.
        fontAdapter.setOnItemClickListener(position -> {
            try {
                if (stickerView.getCurrentSticker() != null) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/artfont" + (position + 1) + ".ttf"));
                        stickerView.replace(textSticker);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Font Error", Toast.LENGTH_SHORT).show();
            }

        });

        // A paint shader draws over the plain colour, so any gradient shader is cleared with null
        // for the picked colour to show.
        fontColorBar.setOnColorChangeListener(color -> {
            if (stickerView.getCurrentSticker() != null) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setTextColor(color);
                    textSticker.setShader(null);
                    stickerView.replace(textSticker);
                }
            }
        });

        // The colour is kept in shadowColor only while a text sticker is selected; every shadow
        // here is drawn with radius 3 and the current offsets.
        shadowColorBar.setOnColorChangeListener(color -> {
            if (stickerView.getCurrentSticker() != null) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    shadowColor = color;
                    TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(3f, shadowOffsetX, shadowOffsetY, shadowColor);
                    stickerView.replace(textSticker);
                }
            }
        });

        // The offset is saved even with nothing selected, so the next shadow applied, for example
        // from the shadow tab, uses it.
        shadowOffsetXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowOffsetX = progress;
                if (stickerView.getCurrentSticker() != null) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(3f, shadowOffsetX, shadowOffsetY, shadowColor);
                        stickerView.replace(textSticker);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same as the X bar, for the vertical offset.
        shadowOffsetYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowOffsetY = progress;
                if (stickerView.getCurrentSticker() != null) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(3f, shadowOffsetX, shadowOffsetY, shadowColor);
                        stickerView.replace(textSticker);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The edit panel follows the sticker being handled: it opens for text stickers on click,
        // touch or zoom end, and a touch on any other sticker or deleting a text sticker hides it.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    editPanel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    editPanel.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    editPanel.setVisibility(View.VISIBLE);
                } else {
                    editPanel.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    editPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Chooses by the player's actual playing state, not by the button label.
        playPauseButton.setOnClickListener(e -> {
            if (player.isPlaying()) {
                showPausedState();
            } else {
                showPlayingState();
            }
        });
        // The picker opens only from the interstitial manager's callback.
        findViewById(Ids.add_sticker).setOnClickListener(view -> {
            hideStickerEditing();
            adManager.getInterstitialManager().showInterstitial(this, () -> {
                Intent intent = new Intent(getApplicationContext(), StickerActivity.class);
                stickerLauncher.launch(intent);
            });

        });
        // Empty text is refused with a toast; otherwise the keyboard is hidden and a white
        // artfont1 text sticker is added like the intent's name sticker.
        findViewById(Ids.add_text).setOnClickListener(view -> {
            hideStickerEditing();
            Dialog dialog = new Dialog(NameVideoMaker.this);
            dialog.setContentView(Layouts.dialog_add_text);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            EditText nameInput = dialog.findViewById(Ids.name_input);
            TextView addButton = dialog.findViewById(Ids.add_button);
            addButton.setOnClickListener(v -> {
                if (!nameInput.getText().toString().isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    dialog.dismiss();
                    TextSticker textSticker = new TextSticker(getApplicationContext());
                    textSticker.setText(nameInput.getText().toString()); //setText
                    textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/artfont" + 1 + ".ttf")); // setTypeface
                    textSticker.setTextColor(Color.WHITE); // setColor;
                    stickerView.setShowBorder(true);
                    textSticker.resizeText();
                    stickerView.addSticker(textSticker);
                    stickerView.setShowIcons(false);
                    editPanel.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        });
        // The selected audio path is muxed onto originalVideoPath: the video stream is copied
        // unchanged, only the new track is kept as audio, and -shortest ends the file with the
        // shorter input. The output always overwrites MusicVideo.mp4 in the files directory.
        findViewById(Ids.add_music).setOnClickListener(v -> {
            hideStickerEditing();
            Intent intent = new Intent(getApplicationContext(), MusicActivity.class);
            resultHelper.launch(intent, result -> {
                if (result.getData() != null) {
                    String path = result.getData().getStringExtra("path");
                    File file = new File(getFilesDir(), "MusicVideo.mp4");
                    if (path != null) {
                        // Not cancelable, so the user waits for FFmpeg; each outcome in the
                        // completion callback dismisses it.
                        Dialog progressDialog = new Dialog(this, Styles.dialog_theme);
                        progressDialog.setContentView(Layouts.dialog_loading);
                        if (progressDialog.getWindow() != null) {
                            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        String[] parameters = {"-y", "-i", originalVideoPath, "-i", path, "-c:v", "copy", "-map", "0:v", "-map", "1:a", "-shortest", file.getAbsolutePath()};
                        FFmpegKit.executeWithArgumentsAsync(parameters, session -> {
                            runOnUiThread(() -> {
                                runOnUiThread(() -> {
                                    // On success videoPath points at the muxed file, so a later
                                    // export uses the new audio, and the player reloads and plays
                                    // it.
                                    if (ReturnCode.isSuccess(session.getReturnCode())) {
                                        videoPath = file.getAbsolutePath();
                                        progressDialog.dismiss();
                                        player.setMediaItem(MediaItem.fromUri(videoPath));
                                        player.prepare();
                                        player.setPlayWhenReady(true);
                                        player.play();
                                    } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                        progressDialog.dismiss();

                                    } else {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Creating Name Video Fail", Toast.LENGTH_SHORT).show();
                                        Log.d("ContentValues",
                                                String.format("Command failed with state %s and rc %s.%s",
                                                        session.getState(),
                                                        session.getReturnCode(),
                                                        session.getFailStackTrace()));
                                    }
                                });
                            });
                        }, log -> System.out.println("Command failed" + log.getMessage()), statistics -> {
                            runOnUiThread(() -> {
                                runOnUiThread(() -> {
                                    try {
                                        // Same percent formula as in exportStickerVideo: encoded
                                        // seconds times 100 over the preview's duration in
                                        // seconds.
                                        int currentDuration = (int) statistics.getTime() / 1000;
                                        int videoDuration = (int) (player.getDuration() / 1000);
                                        System.out.println("video_duration " + videoDuration + " ddd " + videoPath);

                                        int progress = currentDuration * 100 / videoDuration;
                                        System.out.println("sfd 111  " + progress);
                                        String progressText = progress + "%";

                                        progressBar.setProgress(progress);
                                        progressPercentText.setText(progressText);
                                    } catch (Exception e) {
                                        System.out.println(e.getMessage());
                                    }
                                });
                            });

                        });
                    }
                }
            });
        });
        // The system photo picker is limited to images; its result goes to photoPickerLauncher.
        findViewById(Ids.photo).setOnClickListener(view -> {
            hideStickerEditing();
            photoPickerLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        });

        // The export runs from ExportStartListener when the button's scale animation ends; the
        // listener is attached in the same click handler, before any frame of the animation runs.
        findViewById(Ids.export).setOnClickListener(view -> {
            hideStickerEditing();
            Animation scaleUpDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), Animations.scale_up_down);
            findViewById(Ids.export).startAnimation(scaleUpDownAnimation);
            scaleUpDownAnimation.setAnimationListener(new ExportStartListener(this));

        });
        // Each tab colours itself as selected, the other two as unselected, and shows only its own
        // panel.
        fontTab.setOnClickListener(v -> {
            fontTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_selected));
            gradientTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected));
            shadowTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected));
            gradientPanel.setVisibility(View.INVISIBLE);
            fontList.setVisibility(View.VISIBLE);
            shadowPanel.setVisibility(View.INVISIBLE);
        });
        gradientTab.setOnClickListener(v -> {
            // The gradient list is built on the first tap only; the flag keeps later taps from
            // creating a new adapter.
            if (!gradientListLoaded) {
                RecyclerView gradientList = findViewById(Ids.gradient_list);
                GradientAdapter gradientAdapter = new GradientAdapter(getApplicationContext(), gradientStartColors, gradientEndColors);
                LinearLayoutManager listLayoutManager = new LinearLayoutManager(NameVideoMaker.this, LinearLayoutManager.HORIZONTAL, false);
                gradientList.setLayoutManager(listLayoutManager);
                gradientList.setAdapter(gradientAdapter);
                gradientAdapter.setOnItemClickListener(position -> {
                    if (stickerView.getCurrentSticker() != null) {
                        if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            try {
                                // A bad colour string makes parseColor throw, which is caught and
                                // printed. MIRROR tiling repeats the 100x100 gradient reflected,
                                // so text wider or taller than 100 px gets alternating bands
                                // instead of a hard edge.
                                BitmapShader shader = new BitmapShader(createGradientBitmap(Color.parseColor(gradientStartColors[position]), Color.parseColor(gradientEndColors[position])), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                                TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setShader(shader);
                                stickerView.replace(textSticker);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                gradientListLoaded = true;
            }
            fontTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected));
            gradientTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_selected));
            shadowTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected));
            gradientPanel.setVisibility(View.VISIBLE);
            fontList.setVisibility(View.INVISIBLE);
            shadowPanel.setVisibility(View.INVISIBLE);
        });
        shadowTab.setOnClickListener(v -> {
            fontTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected));
            gradientTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_unselected));
            shadowTab.setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.tab_selected));
            gradientPanel.setVisibility(View.INVISIBLE);
            fontList.setVisibility(View.INVISIBLE);
            shadowPanel.setVisibility(View.VISIBLE);
            // Opening the shadow tab applies the stored colour and offsets to the selected text
            // sticker at once; on a first visit that is a red shadow offset by 2, 2.
            if (stickerView.getCurrentSticker() != null) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker()).setShadowLayer(3f, shadowOffsetX, shadowOffsetY, shadowColor);
                    stickerView.replace(textSticker);
                }
            }
        });

        // Closes the panel and deselects without leaving the activity.
        hideToolsButton.setOnClickListener(view -> {
            editPanel.setVisibility(View.INVISIBLE);
            stickerView.setShowIcons(false);
            stickerView.clearSelection();
        });
        // Returning true consumes the touch, so a tap on this area only clears the selection and
        // hides the panel.
        findViewById(Ids.touch_area).setOnTouchListener((view, motionEvent) -> {
            hideStickerEditing();
            editPanel.setVisibility(View.INVISIBLE);
            return true;
        });
        // Registered at the end of onCreate, which is still before the activity is started, as the
        // result API requires; a cancelled pick gives a null uri and does nothing.
        photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    if (uri != null) {
                        Dialog dialog = new Dialog(NameVideoMaker.this, Styles.dialog_theme);
                        dialog.setContentView(Layouts.dialog_photo_option);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        ImageView imageView = dialog.findViewById(Ids.photo);

                        // The dialog previews the picked image and offers two uses: cut-out and
                        // frame.
                        Glide.with(getApplicationContext())
                                .load(uri)
                                .placeholder(Drawables.placeholder)
                                .into(imageView);
                        View cutOutCard = dialog.findViewById(Ids.cut_out_card);
                        View frameCard = dialog.findViewById(Ids.frame_card);

                        cutOutCard.setOnClickListener(v -> {
                            dialog.dismiss();
                            Dialog loadingDialog = new Dialog(NameVideoMaker.this, Styles.dialog_theme);
                            loadingDialog.setContentView(Layouts.dialog_loading);
                            if (loadingDialog.getWindow() != null) {
                                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                            // Cut-out: Glide decodes the photo within 800x800 without keeping it
                            // in the memory cache, and ForegroundSegmentTarget segments it and
                            // closes the loading dialog.
                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(uri)
                                    .skipMemoryCache(true)
                                    .apply(new RequestOptions().override(800, 800))
                                    .into(new ForegroundSegmentTarget(this, loadingDialog));

                        });
                        frameCard.setOnClickListener(v -> {
                            dialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), PhotoFrame.class);
                            // Frame: the uri goes to PhotoFrame in photoUri, and the framed
                            // picture comes back through frameLauncher.
                            intent.putExtra("photoUri", uri);
                            frameLauncher.launch(intent);
                        });
                        dialog.show();
                    }
                }
        );
        // Only a RESULT_OK with data is used; the savedPath file is decoded and added as a bitmap
        // sticker.
        frameLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String path = data.getStringExtra("savedPath");
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    BitmapSticker photoSticker = new BitmapSticker(bitmap);
                    stickerView.addSticker(photoSticker);
                }
            }
        });
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Back first closes an open edit panel and only leaves the activity when the panel
                // is not visible.
                if (editPanel.getVisibility() == View.VISIBLE) {
                    hideStickerEditing();
                    editPanel.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(NameVideoMaker.this, callback);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview while the activity is hidden; onResume restarts it.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPlayingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and the banner, if one was made, hold resources that are released with the
        // activity.
        player.release();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
