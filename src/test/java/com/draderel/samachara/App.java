package com.draderel.samachara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Drives the app as the reader and its hosts do: the news server stand-in, the main looper. */
abstract class App {
    /** The news server stand-in that each test of a subclass gets, with the settings pointed at it. */
    HttpServer server;

    /**
     * Each test gets a server of its own on a free port, and stopNews stops it afterwards.
     */
    @Before
    public void serveNews() throws IOException {
        server = serve();
    }

    @After
    public void stopNews() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Starts the news server stand-in and points both server settings at it. */
    static HttpServer serve() throws IOException {
        // Port 0 lets the system pick a free port.
        HttpServer server = NewsServer.start(0);
        point(NewsServer.address(server));
        return server;
    }

    static void point(String address) {
        // The portal address is read by Web_View. The news address is the one the app's fetches go
        // to.
        System.setProperty("samachara.portal", address);
        System.setProperty("samachara.news", address);
    }

    /** An address where nothing listens. */
    static String nothingListening() throws IOException {
        // The socket is closed on return, so the port was free but nothing listens there now.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the condition holds, as the callbacks of other threads arrive. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 seconds that the failure message names.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Idling the looper runs the callbacks that were posted to it. The sleep gives other
            // threads real time to post theirs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        fail("still waiting after 10 seconds");
    }

    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        // Each call removes the intent it returns, so the first start seen is the one kept.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Splash caches the newest news from the server and opens the pager, which is returned. */
    static VerticalViewPagerActivity pager() throws InterruptedException {
        // setup runs create, start and resume.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        return Robolectric.buildActivity(VerticalViewPagerActivity.class, awaitStarted(splash)).setup().get();
    }

    /** The page that the pager shows at the position, once laid out; pages lie one pager width apart. */
    static View page(Activity pager, int position) throws InterruptedException {
        ViewPager viewPager = pager.findViewById(R.id.verticleViewPager);
        View[] page = new View[1];
        await(() -> {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                // With a 480-wide pager, page 2 has left 960. Width 0 means the page is not laid
                // out yet.
                if (child.getWidth() > 0 && child.getLeft() == position * viewPager.getWidth()) {
                    page[0] = child;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }
}
