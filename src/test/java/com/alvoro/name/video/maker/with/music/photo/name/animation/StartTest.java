/*
 * Drives the app's start under Robolectric by resolving the launcher activity from the package
 * manager instead of naming it. It then follows each started intent with the inherited helpers
 * start, nextStarted and waitFor. The first test lets the main looper run past the splash delay,
 * checks the hand-off to LaunchPage and the consent flag in the "MyPrefs" preferences, then waits
 * for content. The second sets the system property that the consent stub reads and checks that the
 * splash still hands off, but leaves the flag false.
 */
package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.LaunchPage;
import com.alvoro.name.video.maker.with.music.photo.name.animation.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: the launcher activity, then each activity that comes to the front. Also the README's start command. */
public class StartTest extends AppTest {

    @Test
    public void launcherGoesFromSplashToLaunchPage() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity, and it throws if the package declares no
        // launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The class comes from the resolved entry, so the test follows the manifest; setup() takes
        // the activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("front: " + splash.getLocalClassName());
        assertTrue(splash instanceof SplashScreen);
        assertTrue(splash.getSharedPreferences("MyPrefs", 0).getBoolean("isConsent", false));

        // Advances the paused main looper by 2500 ms of fake time, so delayed tasks the splash
        // posted can run before nextStarted is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = nextStarted();
        assertEquals(LaunchPage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LaunchPage launchPage = start(LaunchPage.class, next);
        System.out.println("front: " + launchPage.getLocalClassName());
        // The wait ends once video categories are loaded, or at once when the system property
        // "secure-values.key" is unset, so a run without a key does not block here.
        waitFor(() -> !MyApplication.videos.isEmpty() || System.getProperty("secure-values.key") == null);
        System.out.println("content: " + MyApplication.videos.size() + " video categories, " + MyApplication.stickers.size() + " sticker categories");
    }

    @Test
    public void declinedConsentGoesOnToLaunchPageWithoutAds() {
        // The ConsentInformation stub's canRequestAds returns false while this property is "true".
        System.setProperty("consent.declined", "true");
        SplashScreen splash = start(SplashScreen.class, new Intent());
        assertEquals(LaunchPage.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(splash.getSharedPreferences("MyPrefs", 0).getBoolean("isConsent", false));
    }
}
