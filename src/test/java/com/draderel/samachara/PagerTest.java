/*
 * Drives the pager over the news that Splash cached from the local news server. The tests cover
 * the order and look of the cards, fetching older news when the reader reaches an uncached page,
 * the warning and rebuild when that fetch fails, and the back button's exit rule. Each test starts
 * from App.pager and finds pages through App.page by their left edge.
 */
package com.draderel.samachara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerTest extends App {
    /** A drag upwards across the pager, as a reader's finger moves. */
    private static void dragUp(View view) {
        // All events share one down time, as one gesture must. The moves step 25 pixels up every
        // 10 milliseconds from 80% of the height, 250 pixels in all, and VerticalViewPager turns
        // this into a leftward drag towards the next page.
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, y - 250, 0));
    }

    @Test
    public void showsCachedNewsNewestFirstAsTextAndImageCards() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        ViewPager viewPager = pager.findViewById(R.id.verticleViewPager);
        assertEquals(4, viewPager.getAdapter().getCount());
        // Robolectric draws no frames, so the pages that a drag brings in are made beforehand.
        viewPager.setOffscreenPageLimit(2);
        dragUp(viewPager);
        // Waits until the drag settles on page 1; with an offscreen limit of 2, pages 0 to 2 then
        // all exist.
        App.await(() -> viewPager.getCurrentItem() == 1);

        View text = App.page(pager, 0);
        assertEquals("Book fair opens at the fort", ((TextView) text.findViewById(R.id.Heading)).getText().toString());
        String brief = ((TextView) text.findViewById(R.id.Description)).getText().toString();
        assertTrue(brief.startsWith("The ten-day book fair") && brief.length() == 500);
        assertEquals(View.VISIBLE, text.findViewById(R.id.front_view).getVisibility());
        // The card image and the footer background arrive asynchronously, so the looper runs until
        // both are set.
        App.await(() -> ((ImageView) text.findViewById(R.id.imageView)).getDrawable() != null
                && text.findViewById(R.id.footer).getBackground() != null);

        // Page 1 is an ad card: front_view is hidden and ad_btn is visible with the send icon.
        // Comparing constant states checks the drawable resource rather than the object.
        View ad = App.page(pager, 1);
        ImageView adButton = ad.findViewById(R.id.ad_btn);
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.front_view).getVisibility());
        assertEquals(View.VISIBLE, adButton.getVisibility());
        assertSame(pager.getDrawable(R.drawable.ic_menu_send).getConstantState(), adButton.getDrawable().getConstantState());
        App.await(() -> ((ImageView) ad.findViewById(R.id.ivCard)).getDrawable() != null);
        adButton.performClick();
        Intent details = shadowOf(pager).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("https://shop.example/new-phones", details.getStringExtra("Detail_Url"));

        // Page 2 is an image card whose ad_btn carries the share icon instead.
        View image = App.page(pager, 2);
        assertEquals(View.VISIBLE, image.findViewById(R.id.ivCard).getVisibility());
        assertSame(pager.getDrawable(R.drawable.ic_share).getConstantState(),
                ((ImageView) image.findViewById(R.id.ad_btn)).getDrawable().getConstantState());
    }

    @Test
    public void uncachedPageFetchesOlderNewsAndRelaunchesThere() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        ((ViewPager) pager.findViewById(R.id.verticleViewPager)).setCurrentItem(2);
        // Moving to page 2 reaches a page that is not yet cached, so the pager downloads older
        // news, caches it and relaunches itself.
        Intent relaunch = App.awaitStarted(pager);
        // The relaunch must carry LAST_READ 7 and be the only start, and the pager must finish.
        // The cache then holds ten rows, with key 00000003.
        assertEquals(7, relaunch.getIntExtra("LAST_READ", 0));
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertTrue(pager.isFinishing());
        assertEquals(10, new SQLDbHandler(pager).getAllNEWS().size());
        assertEquals("00000003", new SQLDbHandler(pager).getKeyLastNews());

        // Opening the relaunch intent must put the new pager back on page 2.
        VerticalViewPagerActivity again = Robolectric.buildActivity(VerticalViewPagerActivity.class, relaunch).setup().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.verticleViewPager)).getCurrentItem());
    }

    @Test
    public void failedFetchRebuildsFromCacheAndWarns() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        ViewPager viewPager = pager.findViewById(R.id.verticleViewPager);
        // Nothing listening, then a server that answers with an error status; each page that
        // follows a rebuilt view starts one download.
        String[] failing = {App.nothingListening(), NewsServer.address(server) + "missing/"};
        for (int i = 0; i < failing.length; i++) {
            // Keeps the old adapter so the test can check that a failure replaces it.
            PagerAdapter before = viewPager.getAdapter();
            // Only the news property changes, so the fetch fails while the portal setting still
            // points at the server.
            System.setProperty("samachara.news", failing[i]);
            ShadowToast.reset();
            // Page 2 and then page 3 each reach an uncached page, so each move starts a fetch
            // against the failing address.
            viewPager.setCurrentItem(2 + i);
            assertEquals(1, ShadowToast.shownToastCount());
            App.await(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
            assertNotSame(before, viewPager.getAdapter());
        }
        // A failed fetch must never relaunch the pager, unlike a successful one.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void thirdQuickBackPressLeavesForHome() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        // The test expects two quick presses only to warn. After three idle seconds the count
        // starts again, so two more presses start nothing, and a third press in a row starts the
        // home screen and finishes the pager.
        pager.onBackPressed();
        pager.onBackPressed();
        assertEquals("Please click back button again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pager.onBackPressed();
        pager.onBackPressed();
        assertNull(shadowOf(pager).getNextStartedActivity());
        pager.onBackPressed();
        assertTrue(shadowOf(pager).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(pager.isFinishing());
    }
}
