package com.alleto.memoryfruits;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the game under Robolectric. As a shadow of SurfaceView (robolectric.properties)
 * it reports each attached surface created and sized to the screen and hands out a canvas on one
 * screen-sized bitmap; its static helpers start the activity, keep the main looper and the clock
 * running while the game's thread works, and touch the game view.
 */
@Implements(SurfaceView.class)
public class Host extends ShadowSurfaceView {
    /**
     * A single bitmap shared by every shadowed view and every test. It is replaced only when the
     * display size changes, so all frames land in the same object.
     */
    public static Bitmap screen;
    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Reused while the display size matches; other qualifiers, e.g. 720x1280, get a new
        // bitmap.
        if (screen == null || screen.getWidth() != metrics.widthPixels || screen.getHeight() != metrics.heightPixels)
            screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // As on a device, the surface comes after the view is attached, not during the attach.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A copy of the list, so a callback that adds or removes callbacks doesn't disturb the
            // loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                // The size is reported once, at the full screen size, and no later change is sent.
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
            }
        });
    }

    static class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // Each lock wraps the shared bitmap in a new canvas, so all drawing ends up in screen.
            return new Canvas(screen);
        }
    }

    /** A browser and sound for the device, the launcher's start of MainActivity, then its music volume. */
    static ActivityController<MainActivity> start() {
        // Every media source reports a 300 ms duration and no preparation delay, so the game's
        // sounds load under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Registers an activity for VIEW on http and https, so opening a link resolves to it and
        // shows up as a started activity.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // setup runs the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The phone's music volume, halfway, as the volume keys find it.
        ((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        return controller;
    }

    /** Stops the game's thread before the activity goes, so no frame outlives the test. */
    static void stop(ActivityController<MainActivity> controller) throws InterruptedException {
        GameView view = controller.get().gameView;
        controller.pause().stop().destroy();
        // The view or its thread may not exist. The join waits at most 5 seconds and then goes on.
        if (view != null && view.gameThread != null)
            view.gameThread.join(5000);
    }

    /** Lets ms of game time pass: the main looper runs its due tasks while the game's thread works. */
    static void run(long ms) throws InterruptedException {
        // Works in 20 ms steps: the looper's clock moves 20 ms and real time sleeps 20 ms, so the
        // game's thread advances too. ms is rounded up to a step; e.g. 30 runs two steps, 40 ms.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the game until the condition holds, for at most ms of game time. */
    static boolean runUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            if (condition.getAsBoolean())
                return true;
            run(20);
        }
        // Checked once more after the last step, so a condition met during that step still counts.
        return condition.getAsBoolean();
    }

    static GameContext game(MainActivity activity) {
        // Reads the private field by name, so renaming it breaks this only at run time.
        return ReflectionHelpers.getField(activity, "game");
    }

    /** Touch down and up on the game view, as a finger would. */
    static void tap(MainActivity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time and position, with no move between them.
        activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view of the type in the tree, as in a dialog's own view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        // Depth first, children in order; returns null when no view matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The banner's view in the activity's layout, or null while none is there. */
    static AdView banner(MainActivity activity) {
        return find((View) activity.gameView.getParent(), AdView.class);
    }

    /** Taps the middle of the current screen's hit area i, once the screen has drawn them. */
    static void tapArea(MainActivity activity, int i) throws InterruptedException {
        GameState state = game(activity).state;
        // The wait's result is not checked; if the areas never appear, get(i) throws.
        runUntil(() -> state.hasHitAreas() && state.hitAreas.size() > i, 60000);
        int[] r = state.hitAreas.get(i);
        // x bounds are in r[0] and r[2], y bounds in r[1] and r[3]; e.g. {0, 0, 100, 40} taps (50,
        // 20).
        tap(activity, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
    }
}
