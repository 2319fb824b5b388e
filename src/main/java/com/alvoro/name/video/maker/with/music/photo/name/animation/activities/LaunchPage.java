/*
 * Runs the launch screen: it finds the content base URL, loads the video and sticker lists, shows
 * a native ad and handles four menu options. A loading dialog that the user cannot cancel stays up
 * until the Retrofit data callback or the Firebase fallback ends. All four options share one click
 * Animation: each tap stores its number in selectedOption, and the animation's end listener reads
 * that number, so the end of the animation is what opens the name dialog, the creations screen,
 * the store page or the share sheet. On API 29 and below, the first two options go through a
 * storage permission check first, and a grant restarts the same animation.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alvoro.name.video.maker.with.music.photo.name.animation.DataLibrary;
import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Data;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.DataService;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Video;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.Ids;
import res.Layouts;
import res.Strings;
import res.Themes;
import res.Colors;
import res.Animations;

import app.ads.AppOpenAdManager;
import ads.NativeAdBinder;
import app.ads.NativeAdHolder;
import app.ads.AdsUtil;
import app.ads.PrefsStore;

/**
 * Each option click only records a choice and plays the animation, and the action runs later in
 * onAnimationEnd, so any new option needs both a number here and a case in that switch.
 */
public class LaunchPage extends AppCompatActivity {
    /**
     * Read from the application singleton while the activity object is being built, so
     * MyApplication.getInstance() must already return the instance at that point.
     */
    AppOpenAdManager adManager = MyApplication.getInstance().getAdManager();
    Dialog loadingDialog;
    /**
     * One Animation instance shared by the four option views; its listener is set once in onCreate
     * and reads selectedOption only when the animation ends.
     */
    Animation animation;

    LinearLayout videoLayout;
    LinearLayout creationsLayout;
    NativeAdHolder nativeAdHolder;
    NativeAdView nativeAdView;
    FrameLayout adContainer;
     /**
      * 0 means no choice yet, 1 create video, 2 creations, 3 rate, 4 share; set by the click
      * listeners before the animation starts, and also read by the permission callback, which acts
      * only on 1 and 2.
      */
     int selectedOption =0;

    /**
     * Registered in a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires; the result is handled here no matter which dialog or path
     * started the request.
     */
    ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    granted -> {
                        if (granted) {
                            if (selectedOption == 1) {
                                videoLayout.startAnimation(animation);
                            } else if (selectedOption == 2) {
                                creationsLayout.startAnimation(animation);
                            }
                        } else {
                            // A denial with no rationale to show means the system will not prompt
                            // again, so the app settings screen is the only remaining way to grant
                            // access.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showSettingsPermissionDialog();
                            }
                        }
                    });



    /**
     * Shows step-by-step instructions plus a button that opens this app's system details page,
     * where the user can grant storage access by hand.
     */
    private void showSettingsPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Allow Name Video Maker to access Storage Permission.");
        builder.setMessage(
                "1. Open Settings\n"
                        + "2. Tap Permission\n"
                        + "3. Turn on Storage"
        );
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Open Settings",
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI with this app's package name selects this app's page for the
                    // details-settings action.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
        builder.setNegativeButton("Close", null);
        // AlertDialog buttons exist only once the dialog is shown, so the colours are applied
        // after show() and not on the builder.
        AlertDialog alertDialog = builder.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(Colors.dialogButton));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(Colors.dialogButton));
    }

    /**
     * Custom rationale dialog; Allow dismisses it and then asks for READ_MEDIA_IMAGES on API 33
     * and above, or for WRITE_EXTERNAL_STORAGE below that, with either result going to
     * permissionLauncher.
     */
    private void showStoragePermissionDialog() {
        Dialog dialog = new Dialog(this, Themes.dialogTheme);
        dialog.setContentView(Layouts.dialogPermission);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.findViewById(Ids.closeButton).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(Ids.allowButton)
                .setOnClickListener(
                        v -> {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                            } else {
                                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activityLaunch);

        // With edge-to-edge on, content draws behind the system bars, so the root view is padded
        // by their insets; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(Ids.main),
                (v, insets) -> {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                });

        // Shown before any URL or data work starts, so the menu is covered until the data load
        // ends or fails.
        loadingDialog = new Dialog(this, Themes.dialogTheme);
        loadingDialog.setContentView(Layouts.dialogLoading);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. It is dismissed by the data callbacks, or when
        // no base URL can be had: offline, a missing Firebase value, or Firebase onCancelled.
        loadingDialog.show();

        try {
            // Any exception here, including one thrown synchronously by loadVideosAndStickers,
            // switches to the Firebase path below. With no network, neither path runs and the
            // dialog is dismissed.
            MyApplication.baseUrl = PrefsStore.decodeReversedBase64(DataLibrary.getAPIKey());
            // The derived URLs are plain concatenations, so the base must end in a slash: a base
            // of "X/" gives "X/namevideo/", "X/newapps/" and "X/stickers/".
            MyApplication.videoUrl = MyApplication.baseUrl.concat("namevideo/");
            MyApplication.newAppsUrl = MyApplication.baseUrl.concat("newapps/");
            MyApplication.stickerUrl = MyApplication.baseUrl.concat("stickers/");
            // Called only after all four static URLs are set, so the data request runs with the
            // new values.
            loadVideosAndStickers();
        } catch (Exception ignored) {
            // Fall back to the base URL stored in Firebase
            if (AdsUtil.isNetworkAvailable(getApplicationContext())) {
                // A single-value listener fires once and is then removed, so the remote base URL
                // is read at most once per launch.
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("main_url")
                        .addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                        // The callback can arrive after the activity has finished;
                                        // the guard keeps the code from dismissing a dialog whose
                                        // window is already gone.
                                        if (!isFinishing() && !isDestroyed()) {
                                            if (loadingDialog.isShowing()) loadingDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // The same three suffixes as in the try block are applied,
                                        // so both paths leave the static URLs in the same shape.
                                        if (snapshot.exists()) {
                                            MyApplication.baseUrl =
                                                    snapshot.getValue(String.class);
                                            MyApplication.videoUrl =
                                                    MyApplication.baseUrl.concat("namevideo/");
                                            MyApplication.newAppsUrl =
                                                    MyApplication.baseUrl.concat("newapps/");
                                            MyApplication.stickerUrl =
                                                    MyApplication.baseUrl.concat("stickers/");
                                            LaunchPage.this.loadVideosAndStickers();
                                        } else if (!isFinishing() && !isDestroyed()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
            } else {
                // Offline, no base URL is set and no data request is made; only the dialog is
                // removed.
                loadingDialog.dismiss();
            }
        }

        // Only the ad card is hidden; the ad setup below still runs.
        if (!AdsUtil.isNetworkAvailable(getApplicationContext())) {
            findViewById(Ids.adCard).setVisibility(View.GONE);
        }

        adContainer = findViewById(Ids.nativeAdContainer);
        // A holder that the ad manager may have filled earlier; it may be null or not yet loaded,
        // which sends control to the direct load below.
        nativeAdHolder = adManager.getNativeAdManager().currentHolder;

        if (nativeAdHolder != null && nativeAdHolder.isReady()) {
            // Preloaded ad - use it directly
            nativeAdView = (NativeAdView) getLayoutInflater()
                    .inflate(Layouts.nativeAdLayout, adContainer, false);
            NativeAdBinder.bind(nativeAdHolder.getAd(), nativeAdView);
            adContainer.removeAllViews();
            // The ad view is added in a posted runnable, so the container stays empty until that
            // runnable runs on the UI thread.
            adContainer.post(() -> adContainer.addView(nativeAdView));
            // The placeholder is hidden right away, before the posted add has run.
            findViewById(Ids.adPlaceholder).setVisibility(View.GONE);
        } else {
            // Fallback to traditional ad load
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(Strings.nativeAdUnitId));
            builder.forNativeAd(ad -> {
                nativeAdView = (NativeAdView) getLayoutInflater().inflate(Layouts.nativeAdLayout, adContainer, false);
                NativeAdBinder.bind(ad, nativeAdView);
                adContainer.removeAllViews();
                adContainer.post(() -> adContainer.addView(nativeAdView));
                findViewById(Ids.adPlaceholder).setVisibility(View.GONE);
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        }
        videoLayout = findViewById(Ids.createVideoLayout);
        creationsLayout = findViewById(Ids.creationsLayout);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), Animations.click);
        // Clears the shared animation from the other main option before starting it on this one,
        // since both use the same Animation object.
        videoLayout.setOnClickListener(v -> {
            selectedOption = 1;
            creationsLayout.clearAnimation();
            // API 30 and above skip the permission check; on API 29 and below the animation, and
            // therefore the action, runs only after checkStoragePermission finds or obtains the
            // grant.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                videoLayout.startAnimation(animation);
            }else{
                checkStoragePermission();
            }
        });

        creationsLayout.setOnClickListener(v -> {
            selectedOption = 2;
            videoLayout.clearAnimation();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                creationsLayout.startAnimation(animation);
            }else{
                checkStoragePermission();
            }
        });

        // Rate and share need no storage access, so they start the animation directly on every API
        // level.
        findViewById(Ids.rateLayout).setOnClickListener(v -> {
            selectedOption = 3;
            findViewById(Ids.shareLayout).clearAnimation();
            findViewById(Ids.rateLayout).startAnimation(animation);
        });

        findViewById(Ids.shareLayout).setOnClickListener(v -> {
            selectedOption = 4;
            findViewById(Ids.rateLayout).clearAnimation();
            findViewById(Ids.shareLayout).startAnimation(animation);
        });

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The action depends on selectedOption when the animation ends, not when it
                // starts; 0 matches no case and nothing happens.
                switch (selectedOption) {
                    case 1:
                        showNameDialog();
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), CreationsPage.class));
                        break;
                    case 3:
                        // Starting the activity throws if no app handles the market: scheme, and
                        // the catch turns that into a short toast.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alvoro.name.video.maker.with.music.photo.name.animation"));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        // A plain-text send is wrapped in a chooser so the user always picks the
                        // target app.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/*");
                        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.alvoro.name.video.maker.with.music.photo.name.animation");
                        startActivity(Intent.createChooser(intent, "Share"));
                        break;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Runs the Retrofit request asynchronously, and both callbacks remove the loading dialog. A
     * successful response with a body replaces the static video and sticker lists, and any other
     * outcome leaves at least one fallback video entry.
     */
    private void loadVideosAndStickers() {
        DataService.createService(getApplicationContext())
                .getData()
                .enqueue(
                        new Callback<>() {
                            @Override
                            public void onResponse(Call<Data> call, Response<Data> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    Data data = response.body();
                                    // The lists from the response replace the earlier static lists
                                    // instead of being merged with them.
                                    MyApplication.videos = data.getVideos();
                                    MyApplication.stickers = data.getStickers();
                                } else if (MyApplication.videos.isEmpty()) {
                                    // The default entry is added only to an empty list, so a
                                    // repeated failed load adds no second copy. A successful
                                    // response with a null body also takes this path.
                                    MyApplication.videos.add(
                                            new Video("neon", 12)
                                    );
                                }
                                if (!isFinishing() && !isDestroyed()) loadingDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<Data> call, Throwable t) {
                                // Network or conversion failures get the same single fallback
                                // entry as an unsuccessful response, added only if the list is
                                // still empty.
                                if (MyApplication.videos.isEmpty()) {
                                    MyApplication.videos.add(
                                            new Video("neon", 12));
                                }
                                if (!isFinishing() && !isDestroyed()) loadingDialog.dismiss();
                            }
                        });
    }

    /**
     * Asks for a name and opens VideosActivity with it under the "name" extra. The check is for an
     * empty string only, so a name made of spaces is accepted.
     */
    private void showNameDialog() {
        final Dialog dialog = new Dialog(LaunchPage.this);
        dialog.setContentView(Layouts.dialogName);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        EditText editText = dialog.findViewById(Ids.nameInput);

        TextView goButton=dialog.findViewById(Ids.goButton);

        goButton.setOnClickListener(v -> {
            if (!editText.getText().toString().isEmpty()) {
                // When the flag is set, it is cleared and the interstitial is skipped for this one
                // navigation, so the next name entry goes through the interstitial path.
                if (MyApplication.isPremiumUser) {
                    MyApplication.isPremiumUser = false;
                    Intent intent =
                            new Intent(getApplicationContext(), VideosActivity.class);
                    intent.putExtra("name", editText.getText().toString());
                    startActivity(intent);
                } else {
                    // Navigation is passed as a callback, so VideosActivity opens only when the
                    // interstitial manager calls it; the name is read from the EditText at that
                    // moment.
                    adManager.getInterstitialManager().showInterstitial(LaunchPage.this,()-> {
                        Intent intent = new Intent(getApplicationContext(), VideosActivity.class);
                        intent.putExtra("name", editText.getText().toString());
                        startActivity(intent);
                    });
                }

            } else {
                Toast.makeText(getApplicationContext(), "Enter Name", Toast.LENGTH_SHORT).show();
            }
            // The dialog closes after every tap, even after the empty-name toast, so the user must
            // tap the option again to retry.
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE and, if it is held, starts the animation for option 1 or 2 at
     * once. Otherwise it shows the rationale dialog when the system asks for one, or requests the
     * permission directly, as happens on a first request.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // Options 3 and 4 do not reach this method, so only cases 1 and 2 are handled and any
            // other value does nothing.
            switch (selectedOption){
                case 1:
                    videoLayout.startAnimation(animation);
                    break;

                case 2:
                    creationsLayout.startAnimation(animation);
                    break;
            }

        } else {
            // True only after an earlier denial that did not block further prompts, which is when
            // explaining the need before asking again makes sense.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showStoragePermissionDialog();
            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

}
