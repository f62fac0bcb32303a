/*
 * Stand-in for the part of the Android host that Robolectric leaves to its caller: it creates and
 * starts the services that the app asks for, opens the activities that it starts, and runs the
 * main looper while background work (the music stand-in's answers) comes in. The start command
 * (HostRun) and the tests use it.
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.downloader.blueberry.aactivity.DownloadActivity;
import com.downloader.blueberry.aactivity.SplashActivity;
import com.downloader.blueberry.application.AppCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.music.MusicServer;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private static MusicServer music;
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    private Host() {
    }

    /** Starts the music stand-in once per JVM and makes it this JVM's HTTP proxy. */
    public static MusicServer music() {
        if (music == null) {
            music = MusicServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(music.port()));
        return music;
    }

    /** Stops the music stand-in, as when the network is down; music() starts a new one. */
    public static void offline() {
        if (music != null) {
            music.stop();
            music = null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the services that were asked for and runs what the main looper holds. */
    public static void idle() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, controller);
            }
            // The startId passed is the number of services started so far, so a repeated start of
            // one service reuses the same id, and the flags are always 0. Android gives every
            // start request its own id.
            controller.withIntent(intent).startCommand(0, services.size());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles until the condition holds, letting background threads answer and the main looper's
     * clock move on as it waits; at most 10 s.
     */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a view's scroll animation (a drawer opening or closing) to its end: Robolectric never
     * draws, so each 16 ms frame calls computeScroll() as drawing would.
     */
    public static void settle(View view) {
        // Sixty 16 ms frames give the animation about 960 ms; a longer scroll stops short. A
        // drawing host keeps calling computeScroll until the scroll ends.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    /** Opens the activity that the app started last, as the host would. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (started[0] == null || !type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + started[0]);
        }
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        idle();
        return activity;
    }

    /** Runs the launcher as the host does and follows it to the home screen. */
    public static DownloadActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(DownloadActivity.class);
    }

    /**
     * Ends the services and the process-wide state of this test, so the next test starts from a
     * stopped app.
     */
    public static void stop() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        AppCache.clearStack();
        AppCache.getMusicList().clear();
    }

    /** The controller of a running service, for the host's part in a test (e.g. destroying it). */
    public static ServiceController<? extends Service> service(Class<? extends Service> type) {
        return services.get(type.getName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
