package com.alvoro.name.video.maker.with.music.photo.name.animation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.ads.ConsentManager;
import app.ads.PrefsStore;

/**
 * Runs the app under Robolectric as Android would, against the content server started by
 * stubs/server/serve (CONTENT_PORT, default 8765).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String CONTENT_URL = "http://127.0.0.1:" + System.getenv().getOrDefault("CONTENT_PORT", "8765") + "/";

    @Before
    public void startApp() {
        Robolectric.setupContentProvider(InitializationProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        MyApplication.stickers = new ArrayList<>();
        MyApplication.videos = new ArrayList<>();
        MyApplication.isPremiumUser = false;
        // As on Android, the public folders such as Movies lie in the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // As on Android, a player in the wrong state reports an error instead of throwing, and any file plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void stopApp() throws ReflectiveOperationException {
        Glide.tearDown();
        // Each test is a new process on Android: the singletons made for this test's app go with it.
        staticField(PrefsStore.class, "instance").set(null, null);
        staticField(ConsentManager.class, "instance").set(null, null);
        ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
        System.clearProperty("secure-values.key");
        System.clearProperty("firebase.database");
        System.clearProperty("consent.declined");
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The key branch: the secure-values stand-in hands out the content URL in the form the app decodes. */
    protected static void setKey(String url) {
        System.clearProperty("firebase.database");
        System.setProperty("secure-values.key", new StringBuilder(Base64.getEncoder().encodeToString(url.getBytes())).reverse().toString());
    }

    /** The Firebase branch: a store whose main_url is the given URL. */
    protected static void setFirebaseMainUrl(String url) throws IOException {
        System.clearProperty("secure-values.key");
        File store = File.createTempFile("firebase", ".properties");
        try (FileWriter writer = new FileWriter(store)) {
            writer.write("main_url=" + url + "\n");
        }
        System.setProperty("firebase.database", store.getPath());
    }

    /** Runs the main looper, 20 ms of its time for each real 20 ms, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Closes the screen as Android does and waits for its video player's playback thread to end. */
    protected static void assertPlayerReleasedOnClose(ActivityController<?> screen) {
        ExoPlayer player = ReflectionHelpers.getField(screen.get(), "player");
        screen.pause().stop().destroy();
        waitFor(() -> !player.getPlaybackLooper().getThread().isAlive());
    }
}
