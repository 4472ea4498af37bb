package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The host's part for the tests and the start command: the server stand-in runs beside the app,
 * the manifest's providers exist (Robolectric does not create them) and the activities Android
 * would start are started.
 */
public final class AppHost {
    private static final Map<Activity, ActivityController<?>> started = new WeakHashMap<>();

    private AppHost() {
    }

    public static MainActivity startMain() {
        StandInServer.start();
        // As in a new process: FileProvider's roots (cached statically, while each test's app has a
        // files dir of its own) and EventBus's default bus (whose main-thread poster can be left
        // waiting on a message an earlier test's looper dropped) start afresh.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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
        started.put(activity, controller);
        idle();
        return activity;
    }

    /** The activity Android makes again in its place, as after a rotation, with the state the old one saved. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) started.remove(activity);
        T again = controller.recreate().get();
        started.put(again, controller);
        idle();
        return again;
    }

    /** Brings a started activity to the front again, as Android does when the screen above it closes. */
    public static void resume(Activity activity) {
        started.get(activity).pause().resume();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a second of the frames that Robolectric does not draw, so that a pager's smooth scroll
     * ends and the pager lets go of the pages far from the new one, as on a device.
     */
    public static void endScroll(ViewPager pager) {
        for (int frame = 0; frame < 60; frame++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /**
     * Lets time pass, on the clock and for real, until the stand-in's answers have reached the
     * views (Picasso's dispatcher delays its batches on the clock, which runs only when moved).
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /**
     * Runs the step while the stand-in answers the paths that match with a server error (500), and
     * lets a second pass for the answers to reach the app.
     */
    public static void failing(String paths, Runnable step) {
        System.setProperty("standin.fail", paths);
        try {
            step.run();
            pause(1000);
        } finally {
            System.clearProperty("standin.fail");
        }
    }

    /** Lets the time pass as waitFor does, for answers that change nothing a test can wait for. */
    public static void pause(long millis) {
        long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** What the server stand-in answers to a GET, reached as the app reaches it. */
    public static JsonObject get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    /** What the server stand-in answers to a POST of that JSON. */
    public static JsonObject post(String url, JsonObject body) {
        return call(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build());
    }

    private static JsonObject call(Request request) {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
