/*
 * Lets the user preview and pick one of eleven bundled background tracks, or move on to a device
 * song picker, and hands the chosen file path back to the caller. A tap on a list row copies that
 * row's asset into app-private storage on first use and loops it through a single shared
 * MediaPlayer, which the lifecycle callbacks pause, resume and finally release. The Done button
 * only plays a click animation, and the animation's end callback is what returns the stored path
 * as the result. The gallery button runs an audio permission check that depends on the Android
 * version before opening the song gallery.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.music;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvoro.name.video.maker.with.music.photo.name.animation.sdcard.SongGalleryActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import res.Anims;
import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

import app.ads.AdsUtil;

public class MusicActivity extends AppCompatActivity {

    /**
     * Parallel arrays: the adapter shows musicTitles, and a tapped row's position indexes
     * musicFiles, so both must keep the same length and order; for example, row 0 "Stylish Car"
     * plays music1.mp3.
     */
    String[] musicFiles = {"music1.mp3", "music2.mp3", "music3.mp3", "music4.mp3", "music5.mp3", "music6.mp3", "music7.mp3", "music8.mp3", "music9.mp3", "music10.mp3", "music11.mp3"},
            musicTitles = {"Stylish Car", "Hitting Motion", "High Clover", "Adventure Time", "Curious Child", "Lazy Day", "Night Detective", "Perfect Beauty", "Better Day", "Beautiful Dream", "Night Sky"};
    MusicAdapter musicAdapter;
    /**
     * One player is reused for every preview. It is created in onCreate and released in onDestroy,
     * so it is non-null between them.
     */
    private MediaPlayer mediaPlayer;
    private Animation clickAnimation;
    /**
     * Absolute path of the last picked track. It is null until a row is tapped, and both Done and
     * onResume check it.
     */
    private String selectedPath;
    /**
     * Stays null when ads are off, hence the null check in onDestroy.
     */
    AdView adView;
    FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activity_music);
        // With edge-to-edge drawing the content would sit under the status and navigation bars, so
        // the root view is padded by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(Ids.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top,
                    systemBars.right, systemBars.bottom);
            return insets;
        });
        adContainer = findViewById(Ids.ad_container);
        if (AdsUtil.shouldShowAds(getApplicationContext())) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(Strings.banner_ad_unit_id));
            adView.setAdSize(getAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        findViewById(Ids.btn_back).setOnClickListener(view -> {
            finish();
        });

        RecyclerView musicList = findViewById(Ids.music_list);
        mediaPlayer = new MediaPlayer();
        musicAdapter = new MusicAdapter(getApplicationContext(), musicTitles);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        musicList.setItemAnimator(new DefaultItemAnimator());
        musicList.setAdapter(musicAdapter);
        // Runs for each tap on a row that still has a valid adapter position, and receives that
        // position.
        musicAdapter.setOnItemClickListener(position -> {
            // For example, position 0 gives <filesDir>/music1.mp3, which is copied from the asset
            // music/music1.mp3.
            selectedPath = getFilesDir() + "/" + musicFiles[position];
            File file = new File(selectedPath);
            // Copy the bundled track out of the assets the first time it is picked
            if(!file.exists()){
                String path = "music/" + musicFiles[position];
                AssetManager assetManager = getAssets();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The asset is read 50 bytes at a time into memory, so a 120-byte file might
                // arrive as 50, 50 and 20 bytes before read returns -1. The collected bytes are
                // then written to the file in one call.
                int bufferSize = 50;
                int read = 0;
                byte[] buffer = new byte[bufferSize];
                try (InputStream inputStream = assetManager.open(path);
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
                    while ((read = bufferedInputStream.read(buffer, 0, bufferSize)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(byteArrayOutputStream.toByteArray());
                    fos.flush();
                } catch (IOException e) {
                    System.out.println("Error " + e.getMessage());
                }
            }
            // A file Uri of the private copy, which the player opens through the application
            // context.
            Uri path = Uri.fromFile(file);
            try {
                // setDataSource needs the player in its idle state, so a playing track is stopped
                // and the player, playing, paused or not, is reset first.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getApplicationContext(), path);
                // Looping keeps the preview going until another row, Done, back or a pause stops
                // it.
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), Anims.button_click);
        // The click only starts the animation. The selection is returned from onAnimationEnd, so
        // the screen closes only after the animation finishes.
        findViewById(Ids.btn_done).setOnClickListener(v -> {
            findViewById(Ids.btn_done).startAnimation(clickAnimation);
        });
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without a picked track the screen stays open and asks the user to choose one.
                if (selectedPath != null) {
                    // The player is stopped and reset only when it is playing; a paused player is
                    // left as it is before finishing.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    Intent returnIntent = new Intent();
                    // The caller reads the track location from the "path" extra.
                    returnIntent.putExtra("path", selectedPath);
                    setResult(105, returnIntent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Select Music", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Opening the song gallery always goes through the permission check first.
        findViewById(Ids.btn_gallery).setOnClickListener(v -> {
            checkAudioPermission();
        });
        // Back is handled by a callback registered with the dispatcher rather than by overriding
        // onBackPressed.
        registerBackHandler();
    }

    @Override
    protected void onPause() {
        // Pauses rather than stops, so onResume can continue the same track from the point where
        // it left off.
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Resumes the preview, once a track has been picked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && selectedPath != null) {
            mediaPlayer.start();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here, and it must not be used after this.
        mediaPlayer.release();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * FORWARD_RESULT makes the result set by SongGalleryActivity go straight to the activity that
     * started this one. Finishing removes this screen so that the result is delivered past it.
     */
    private void openSongGallery() {
        Intent intent = new Intent(getApplicationContext(), SongGalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();

    }

    /**
     * Returns an anchored adaptive banner size as wide as the screen in density-independent
     * pixels.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);

    }

    /**
     * Shown when the permission can no longer be requested from inside the app. The positive
     * button opens this app's system details page, where the user can grant it by hand.
     */
    private void showSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MusicActivity.this);
        builder.setTitle("Allow Video Maker to access Audio Permission.");
        builder.setMessage("1. Open Settings\n" +
                "2. Tap Permission\n" +
                "3. Turn on Storage");
        builder.setCancelable(true);
        builder.setPositiveButton("Open Settings", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package Uri naming this app selects its own details page.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("Close", null);
        AlertDialog alertDialog = builder.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.accent_color));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), Colors.accent_color));

    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. A grant opens the gallery. A denial with no rationale to show leads to
     * the settings dialog, while a denial that still allows a rationale simply returns.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        if (result) {
            openSongGallery();
            return;
        }
        // API 33 and later use the audio media permission, and older versions use the storage
        // permission, matching checkAudioPermission.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)) {
                showSettingsDialog();
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MusicActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showSettingsDialog();
            }
        }
    });

    /**
     * Explains the request before asking again. Allow launches the same system request as
     * checkAudioPermission, and Cancel just closes the dialog.
     */
    private void showPermissionDialog() {
        final Dialog permissionDialog = new Dialog(MusicActivity.this, Styles.dialog_style);
        permissionDialog.setContentView(Layouts.dialog_permission);
        // The transparent window background lets only the layout's own background show instead of
        // the default dialog frame.
        if (permissionDialog.getWindow() != null) {
            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        permissionDialog.findViewById(Ids.btn_cancel).setOnClickListener(v1 -> {
            permissionDialog.dismiss();
        });
        permissionDialog.findViewById(Ids.btn_allow).setOnClickListener(v1 -> {
            permissionDialog.dismiss();
            if(Build.VERSION.SDK_INT >=33){
                permissionLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        });
        permissionDialog.show();
    }

    /**
     * Has three outcomes. If the permission is already granted, the gallery opens at once. If the
     * platform asks for a rationale, the explanation dialog is shown first. Otherwise the system
     * request is launched directly and its answer goes to permissionLauncher.
     */
    public void checkAudioPermission(){
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(MusicActivity.this, Manifest.permission.READ_MEDIA_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                openSongGallery();
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)) {
                    showPermissionDialog();
                } else {
                    permissionLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
                }

            }
        } else {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED)) {
                openSongGallery();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MusicActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else {
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    public void registerBackHandler() {
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // Finishes without setResult, so the caller gets RESULT_CANCELED and no path.
                    finish();
                }
            }
        });
    }
}
