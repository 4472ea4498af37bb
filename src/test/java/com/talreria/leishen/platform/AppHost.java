package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The host's part for the tests and the start command: the server stand-in runs beside the app,
 * the manifest's providers exist (Robolectric does not create them) and the activities Android
 * would start are started.
 */
public final class AppHost {
    private AppHost() {
    }

    public static MainActivity startMain() {
        StandInServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.talreria.leishen.platform.com.squareup.picasso");
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    /** Starts the activity that from last asked Android to start, after checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(Robolectric.buildActivity(type, intent));
    }

    private static <T extends Activity> T start(ActivityController<T> controller) {
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the stand-in's answers have reached the views. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
