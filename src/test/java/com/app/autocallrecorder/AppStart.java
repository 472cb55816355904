/*
 * Resolves the launcher activity from the package manager's launch intent and loads its class by
 * reflection, so the entry point is never named in code. It then advances the fake clock and dumps
 * to standard output what a user would see: the title, every visible text, a showing dialog, the
 * latest toast, the next started activity and whether the activity is finishing. It makes no
 * assertions.
 */
package com.app.autocallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric from its launcher activity and prints what the screen shows.
 * Not part of the test suite: run it with {@code mvn -q test -Dtest=AppStart} (-Dseconds=N to wait longer).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked; Class.forName throws here if the launcher class is not on the
        // test classpath.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // idleFor advances Robolectric's fake clock, so delayed main-thread work such as timed
        // splash steps runs without real waiting. Long.getLong reads the "seconds" system property
        // and falls back to 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 5)));

        System.out.println("=== " + launcher.getName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dialog that was already dismissed, hence the isShowing
        // check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Only the first started intent is printed, and this call removes it from the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("--- started: " + next.getComponent().getClassName());
        }
        System.out.println("--- finishing: " + activity.isFinishing());
    }

    /**
     * Walks the view tree depth first. A view that is not shown, because it or an ancestor is not
     * visible, is skipped along with all its children. Every TextView subclass with nonempty text,
     * buttons included, is printed as its simple class name and text.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
