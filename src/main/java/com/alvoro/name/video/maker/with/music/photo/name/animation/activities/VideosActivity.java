/*
 * Hosts one VideoFragment page per entry in MyApplication.videos inside a ViewPager2, with tabs
 * titled by each entry's category and a bottom banner ad. onCreate sets edge-to-edge padding,
 * optionally loads an adaptive banner, builds the pages from the shared list and attaches the
 * tabs; onDestroy releases the banner if it was created. The name from the launching intent is
 * passed unchanged to every page.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.AdsUtil;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Video;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;
import java.util.List;

import res.Ids;
import res.Layouts;
import res.Strings;

public class VideosActivity extends AppCompatActivity {
    /**
     * Stays null when ads are not to be shown, which is why onDestroy checks it before destroying.
     */
    AdView adView;
    FrameLayout adContainer;

    /**
     * Converts the screen width from pixels to density-independent pixels, for example 1080 px at
     * density 2.75 gives 392, and requests an anchored adaptive banner of that width for the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(Layouts.activity_videos);

        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(Ids.main), (v, insets) -> {
            Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
            return insets;
        });

        findViewById(Ids.back).setOnClickListener(view -> finish());

        adContainer = findViewById(Ids.ad_container);

        // The container is made visible only when a banner is added to it.
        if (AdsUtil.shouldShowAds(getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(Strings.banner_ad_unit_id));
            adView.setAdSize(getAdSize());

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adContainer.addView(adView);
        }


        Intent intent = getIntent();
        // Can be null if the intent carries no such extra; it is passed to each page as is.
        String name = intent.getStringExtra("name");

        ViewPager2 viewPager = findViewById(Ids.view_pager);
        TabLayout tabLayout = findViewById(Ids.tab_layout);


        VideosPagerAdapter adapter = new VideosPagerAdapter(getSupportFragmentManager(), getLifecycle());

        // With a single category there is nothing to switch between, so the tab strip is hidden.
        if (MyApplication.videos.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }


        // Builds one page per selected item, in list order. The tab title lookup below relies on a
        // page's position equaling its index in videos.
        for (int i = 0; i < MyApplication.videos.size(); i++) {
            Video item = (Video) MyApplication.videos.get(i);
            adapter.addFragment(VideoFragment.newInstance(name, item.getCategory(), item.getNumber()));
        }

        // All pages must be added before this call, since getItemCount reports the list size.
        viewPager.setAdapter(adapter);

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(((Video) MyApplication.videos.get(position)).getCategory());
        }).attach();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Holds fragments built up front. createFragment returns a new fragment with the stored
     * fragment's arguments, since the pager asks again for a page whose fragment it removed. The
     * page count is however many were added before setAdapter.
     */
    public static class VideosPagerAdapter extends FragmentStateAdapter {

        /**
         * Fragments kept only as holders of their arguments; the pager is never given these
         * instances directly.
         */
        private final List<Fragment> items = new ArrayList<>();

        public VideosPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new VideoFragment();
            fragment.setArguments(items.get(position).getArguments());
            return fragment;
        }

        public void addFragment(Fragment fragment) {
            items.add(fragment);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
