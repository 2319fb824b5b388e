/*
 * Hosts the sticker picker. On creation it applies edge-to-edge padding, wires the back button,
 * adds an adaptive banner ad when online and builds a non-cancelable loading dialog. If
 * MyApplication.stickers is empty, it first sets the shared base, video, new-apps and sticker URLs
 * and then calls loadStickers, whose DataCallback fills the list and builds the pager. Those URLs
 * come from a decoded value or, if that throws, from the main_url entry in Firebase Realtime
 * Database. Otherwise it builds the tabbed pager at once from the list already in memory, with one
 * StickerGridFragment per category.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.stickers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alvoro.name.video.maker.with.music.photo.name.animation.DataLibrary;
import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.DataService;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Sticker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdsUtil;
import app.ads.PrefsStore;

import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styles;

/**
 * Shows sticker categories as tabs over a ViewPager2, one grid page per category. Categories come
 * from MyApplication.stickers. The network call fills it on the first visit, and later visits reuse
 * it.
 */
public class StickerActivity extends AppCompatActivity {
    /**
     * Shared with DataCallback, which dismisses it when the request ends, so it must exist before
     * loadStickers runs.
     */
    Dialog loadingDialog;
    FrameLayout adContainer;
    /**
     * Stays null when there is no network at start, which is why onDestroy checks it before
     * destroying.
     */
    AdView adView;

    /**
     * Called only from onCreate after the URLs are set. Online, it shows the dialog and sends the
     * request. Offline, it shows an alert whose Ok button closes the activity, since there is
     * nothing to list.
     */
    private void loadStickers() {
        if (AdsUtil.isNetworkAvailable(getApplicationContext())) {
            loadingDialog.show();
            DataService.createService(getApplicationContext())
                    .getData()
                    .enqueue(new DataCallback(this));
        } else {
            new AlertDialog.Builder(this).setMessage("No Internet Connection").setPositiveButton("Ok", (dialog, which) -> {
                dialog.dismiss();
                finish();
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(Layouts.activitySticker);
        // Pads the root view by the system bar insets so content is not drawn under the status and
        // navigation bars once edge-to-edge is on.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(Ids.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        findViewById(Ids.back).setOnClickListener(v -> finish());
        adContainer = findViewById(Ids.adContainer);
        // The banner is created only when online. Offline, the container is hidden and adView
        // stays null.
        if (AdsUtil.isNetworkAvailable(getApplicationContext())) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(Strings.bannerAdUnitId));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Converts pixels to dp for the adaptive size. For example, 1080 px at density 2.75
            // gives 392.7, which the cast truncates to 392 dp.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // Built before either load path because both paths show it and the callbacks dismiss it.
        loadingDialog = new Dialog(StickerActivity.this, Styles.dialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(Layouts.loadingDialog);
        // Not cancelable, so only the request and Firebase callbacks close it.
        loadingDialog.setCancelable(false);
        // An empty list means no earlier load has filled it in this process, and a filled list
        // skips the network entirely.
        if (MyApplication.stickers.isEmpty()) {
            try {
                // All three values are one base plus a fixed suffix. stickerUrl is the prefix
                // StickerAdapter uses to build image URLs. A failure anywhere in this block falls
                // through to the Firebase path.
                MyApplication.baseUrl = PrefsStore.decodeReversedBase64(DataLibrary.getAPIKey());
                MyApplication.videoUrl = MyApplication.baseUrl.concat("namevideo/");
                MyApplication.newAppsUrl = MyApplication.baseUrl.concat("newapps/");
                MyApplication.stickerUrl = MyApplication.baseUrl.concat("stickers/");
                loadStickers();
            } catch (Exception e) {
                // Fall back to the base URL stored in Firebase
                if (AdsUtil.isNetworkAvailable(getApplicationContext())) {
                    loadingDialog.show();
                    // Reads the value once, so no listener stays registered afterwards.
                    FirebaseDatabase.getInstance().getReference().child("main_url").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // The dialog closes here first because loadStickers shows it again for
                            // the sticker request.
                            if (!isFinishing() && !isDestroyed()) {
                                if (loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }
                            // A missing or null value leaves the screen empty, with the dialog
                            // already dismissed. A reply after the activity has closed loads
                            // nothing, since loadStickers would show a dialog on its window.
                            if (snapshot.exists() && !isFinishing() && !isDestroyed()) {
                                MyApplication.baseUrl = snapshot.getValue(String.class);
                                if (MyApplication.baseUrl != null) {
                                    MyApplication.videoUrl = MyApplication.baseUrl + "namevideo/";
                                    MyApplication.newAppsUrl = MyApplication.baseUrl + "newapps/";
                                    MyApplication.stickerUrl = MyApplication.baseUrl + "stickers/";
                                    loadStickers();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            if (!isFinishing() && !isDestroyed()) {
                                if (loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }
                            // A cancelled Firebase read leaves the pager empty after this toast.
                            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            // Same pager build as in DataCallback, run at once because the list is already in
            // memory.
            ViewPager2 viewPager2 = findViewById(Ids.viewPager);
            TabLayout tabLayout = findViewById(Ids.tabLayout);
            StickerPagerAdapter stickerPagerAdapter = new StickerPagerAdapter(
                    getSupportFragmentManager(),
                    getLifecycle()
            );
            for (int i = 0; i < MyApplication.stickers.size(); i++) {
                stickerPagerAdapter.addFragment(StickerGridFragment.newInstance(i, MyApplication.stickers.get(i)));
            }
            viewPager2.setAdapter(stickerPagerAdapter);
            new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
                tab.setText(MyApplication.stickers.get(position).getCategory());
            }).attach();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Holds prebuilt fragments in the order they were added. createFragment returns a new fragment
     * with the arguments of the one at that position, since the pager asks again for a page whose
     * fragment it removed. The page count equals the number added.
     */
    public static class StickerPagerAdapter extends FragmentStateAdapter {
        /**
         * Only the arguments of these fragments are read, and createFragment never returns these
         * instances themselves.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        public StickerPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new StickerGridFragment();
            fragment.setArguments(fragments.get(position).getArguments());
            return fragment;
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
