/*
 * Makes no assertions: it brings up the stub server and starts one activity. It lets background
 * work run for about five seconds, then prints the visible view tree, the latest dialog if it is
 * showing, the latest toast and every activity the screen started.
 */
package com.talnovel.ramadan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts the launcher activity (or -Dstart.activity=Name) under
 * Robolectric and prints what the screen shows, each visible view's id, class and text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Test
    public void start() throws Exception {
        // A device creates the manifest's providers at process start; Robolectric does not.
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        // An empty property selects the launcher activity.
        String name = System.getProperty("start.activity", "");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A name starting "com." is taken as a full class name; any other name gets the app's
        // package prefixed.
        String className = name.isEmpty() ? intent.getComponent().getClassName()
                : name.startsWith("com.") ? name : "com.talnovel.ramadan." + name;
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class))
                .setup().get();
        // Fifty rounds of a 100 ms real sleep and a looper idle give network threads time to post
        // their results.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + className);
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each call removes one intent from the queue, so this prints every started activity in
        // order.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("== started: " + next);
        }
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "-" : idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // getResourceEntryName throws a RuntimeException for an id with no resource entry, so
            // such ids print in hex.
            return Integer.toHexString(view.getId());
        }
    }
}
