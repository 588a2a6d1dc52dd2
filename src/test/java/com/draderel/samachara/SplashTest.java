/*
 * Checks Splash. When the server answers, it caches the newest batch with the highest id first,
 * stores the user pair and opens the pager. When nothing listens or the server returns an error
 * status, it warns, caches nothing and still opens the pager.
 */
package com.draderel.samachara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends App {

    @Test
    public void cachesNewestNewsAndOpensPager() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = App.awaitStarted(splash);
        assertEquals(VerticalViewPagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SQLDbHandler db = new SQLDbHandler(splash);
        List<String> ids = new ArrayList<>();
        for (NEWS_DB row : db.getAllNEWS()) {
            ids.add(row.getId());
        }
        // getAllNEWS must return the five ids in descending order.
        assertEquals(Arrays.asList("00000012", "00000011", "00000010", "00000009", "00000008"), ids);
        // The first row's image address must begin with the server's own address followed by
        // media/teal.png.
        assertEquals(NewsServer.address(server) + "media/teal.png", db.getAllNEWS().get(0).getImage_Url());
        assertArrayEquals(new String[]{"new user", "new user"}, db.getUser());
    }

    @Test
    public void failedCallWarnsAndOpensPager() throws Exception {
        // Nothing listening, and a server that answers with an error status.
        for (String address : new String[] {App.nothingListening(), NewsServer.address(server) + "missing/"}) {
            // Points both settings at the failing address, so Splash's call fails for both kinds
            // of failure.
            App.point(address);
            ShadowToast.reset();
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            Intent next = App.awaitStarted(splash);
            assertEquals(VerticalViewPagerActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
            // A failed call must leave the cache empty.
            assertTrue(new SQLDbHandler(splash).getAllNEWS().isEmpty());
        }
    }
}
