/*
 * Checks where the pager's buttons lead. The more link opens Details on the story's complete
 * address, home opens the menu whose two buttons reach Splash and SavedNEWS, and the portal button
 * opens Web_View on the portal address and closes the pager. Each test builds the pager from the
 * local news server through App.pager.
 */
package com.draderel.samachara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends App {
    /**
     * Takes the next activity that the given one started and fails unless its class is the
     * expected one, so each call needs a start before it.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity of the intent and answers the address that its WebView loads. */
    private static String loaded(Class<? extends Details> page, Intent intent) {
        // Building the activity runs onCreate, so the WebView already exists and has loaded its
        // address; it is the first child of the content view because Details passes it to
        // setContentView.
        Details details = Robolectric.buildActivity(page, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(shadowOf(webView).getWebViewClient());
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void moreOpensTheCompleteStory() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        App.page(pager, 0).findViewById(R.id.tvmore).performClick();
        Intent details = started(pager, Details.class);
        // Expects the server address with complete/12/new user/new user appended, the same user
        // pair that SplashTest finds in getUser.
        assertEquals(NewsServer.address(server) + "complete/12/new user/new user", loaded(Details.class, details));
    }

    @Test
    public void homeOpensTheMenuThatReachesNewsAndSavedNews() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        App.page(pager, 0).findViewById(R.id.home).performClick();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started(pager, MenuActivity.class)).setup().get();
        menu.findViewById(R.id.news).performClick();
        started(menu, Splash.class);
        menu.findViewById(R.id.saved).performClick();
        started(menu, SavedNEWS.class);
    }

    @Test
    public void portalButtonOpensThePortal() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        pager.findViewById(R.id.portal).performClick();
        Intent portal = started(pager, Web_View.class);
        // Besides opening Web_View, the pager must pass Index 2 and finish itself; because
        // getIntExtra defaults to 0, a missing extra fails here.
        assertEquals(2, portal.getIntExtra("Index", 0));
        assertTrue(pager.isFinishing());
        // Web_View ignores the intent and loads the samachara.portal property, which App.point set
        // to the server address.
        assertEquals(NewsServer.address(server), loaded(Web_View.class, portal));
    }
}
