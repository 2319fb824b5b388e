/*
 * Receives the sticker list from the Retrofit request started by StickerActivity.loadStickers and
 * stores it in the shared MyApplication.stickers list. It then builds the activity's ViewPager2
 * and tabs from that list. The activity shows its loadingDialog before the request starts, and
 * this class closes it once the request ends. StickerActivity.onCreate builds the same pager
 * directly when the list is already filled.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation.stickers;

import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.alvoro.name.video.maker.with.music.photo.name.animation.MyApplication;
import com.alvoro.name.video.maker.with.music.photo.name.animation.data.Data;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.Ids;

/**
 * Retrofit callback for the sticker list. Every path dismisses the loading dialog, but only while
 * the activity is still alive. A failed request also says so with a toast.
 */
class DataCallback implements Callback {
    /**
     * Owning activity, through which the callback reaches its loadingDialog and views after the
     * request returns.
     */
    final StickerActivity activity;

    DataCallback(StickerActivity stickerActivity) {
        this.activity = stickerActivity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
        }
        // The toast uses the application context, so it does not depend on the activity window
        // that the check above guards.
        Toast.makeText(activity.getApplicationContext(), "Internet Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // An unsuccessful status or an empty body goes to the else branch, which only closes the
        // dialog, shows no toast and leaves the pager without pages.
        if (response.isSuccessful() && response.body() != null) {
            // Replacing the shared list means later visits to StickerActivity skip the network and
            // build their pages from this list.
            MyApplication.stickers = ((Data) response.body()).getStickers();
            Handler handler = new Handler();
            // Build the pager shortly after the data arrives
            handler.postDelayed(() -> {
                ViewPager2 viewPager = activity.findViewById(Ids.viewPager);
                TabLayout tabLayout = activity.findViewById(Ids.tabLayout);
                StickerActivity.StickerPagerAdapter stickerPagerAdapter = new StickerActivity.StickerPagerAdapter(
                        activity.getSupportFragmentManager(),
                        activity.getLifecycle()
                );
                // One page per category, in list order, and the index i becomes that fragment's
                // pos argument.
                for (int i = 0; i < MyApplication.stickers.size(); i++) {
                    stickerPagerAdapter.addFragment(StickerGridFragment.newInstance(i, MyApplication.stickers.get(i)));
                }
                viewPager.setAdapter(stickerPagerAdapter);
                // Tab titles read the same list by position, so each tab lines up with the page
                // built from the same entry.
                new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                    tab.setText(MyApplication.stickers.get(position).getCategory());
                }).attach();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (activity.loadingDialog.isShowing())
                        activity.loadingDialog.dismiss();
                }
            }, 50);
        } else {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
            }
        }
    }
}
