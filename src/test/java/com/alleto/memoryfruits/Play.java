/*
 * A step string is split into a verb and the rest as its argument, and one switch acts on the
 * running activity. Each step is followed by 300 ms of game time and a report. The report prints
 * only what is new since the last step by keeping counters into the toast count and the log list,
 * and it drains the queue of started activities. relaunch replaces both controller and activity,
 * so later steps and reports act on the new pair.
 */
package com.alleto.memoryfruits;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.LocalServers;

/**
 * The start: runs the game on a 720x1280 phone in its host, with the server stand-ins (the settings
 * server serving -Dplay.settings, k=v pairs separated by ','), and plays the steps of -Dplay.steps
 * (separated by ';'): wait MS, tap X Y, back, button positive|negative|neutral, type TEXT, stars N,
 * check, key volume_up|volume_down, focus off|on, relaunch. After each step it prints the screen,
 * the dialog, toasts, started activities, the game's ad log lines and the banner, and writes the
 * frame to target/play/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Play {
    /**
     * How many toasts and log lines have already been printed; they carry over between steps, so
     * each one is printed once.
     */
    private int toasts = 0;
    private int logs = 0;

    @Test
    public void play() throws Exception {
        // Commas become newlines, so "a=1,b=2" is served as two k=v lines.
        LocalServers.start(System.getProperty("play.settings", "").replace(',', '\n'));
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        new File("target/play").mkdirs();
        // Without -Dplay.steps the run only waits 9000 ms and reports once.
        String[] steps = System.getProperty("play.steps", "wait 9000").split(";");
        for (int n = 0; n < steps.length; n++) {
            // The split stops at the first space, so "tap 100 200" gives the verb "tap" with "100
            // 200", and typed text keeps its inner spaces.
            String[] step = steps[n].trim().split(" ", 2);
            String arg = step.length > 1 ? step[1] : "";
            switch (step[0]) {
                case "wait":
                    Host.run(Long.parseLong(arg));
                    break;
                case "tap":
                    String[] xy = arg.split(" ");
                    Host.tap(activity, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "back":
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    break;
                case "button":
                    // Any argument other than positive or negative presses the neutral button.
                    int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                            : arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
                    break;
                case "type":
                    Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(arg);
                    break;
                case "stars":
                    Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class).setRating(Float.parseFloat(arg));
                    break;
                case "check":
                    Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class).performClick();
                    break;
                case "key":
                    // Anything other than volume_up is taken as volume_down.
                    activity.onKeyDown(arg.equals("volume_up") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN, null);
                    break;
                case "focus":
                    // Only "on" restores focus; any other argument takes it away.
                    activity.onWindowFocusChanged(arg.equals("on"));
                    break;
                case "relaunch":
                    // The player closes the game and opens it again: same application, preferences and files.
                    Host.stop(controller);
                    controller = Host.start();
                    activity = controller.get();
                    break;
                default:
                    // An unknown verb ends the run with the step quoted in full.
                    throw new IllegalArgumentException("unknown step: " + steps[n]);
            }
            // 300 ms lets the step's effects land before the report.
            Host.run(300);
            report(n + 1, steps[n].trim(), activity);
        }
        Host.stop(controller);
    }

    private void report(int n, String step, MainActivity activity) throws Exception {
        GameContext game = Host.game(activity);
        // The step number is padded to two digits, so step 7 prints as "07", matching the name of
        // its frame file.
        System.out.println(String.format("%02d %s -> screen %s", n, step, game.state.getClass().getSimpleName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            System.out.println("   dialog: " + shadowOf(dialog).getTitle() + (message != null ? " / " + message : ""));
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++)
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        // Prints every intent started since the last report, emptying the queue.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            System.out.println("   started: " + intent.getAction() + " " + intent.getDataString());
        if (step.startsWith("key"))
            System.out.println("   volume: " + ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // Only lines tagged TSP_ADMOB or TAG are printed, but the counter moves past every line.
        for (List<ShadowLog.LogItem> items = ShadowLog.getLogs(); logs < items.size(); logs++)
            if (items.get(logs).tag.equals("TSP_ADMOB") || items.get(logs).tag.equals("TAG"))
                System.out.println("   log: " + items.get(logs).tag + " " + items.get(logs).msg);
        // Without a game view there is no banner or frame to report, so only the lines above are
        // printed.
        if (activity.gameView == null)
            return;
        System.out.println("   banner: " + (Host.banner(activity) != null ? "shown" : "none"));
        // The PNG is written under the holder's monitor, so any drawing done while holding that
        // same monitor waits until the file is complete.
        synchronized (activity.gameView.getHolder()) {
            // try-with-resources closes the file even if compressing throws.
            try (FileOutputStream out = new FileOutputStream(String.format("target/play/%02d.png", n))) {
                Host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
