/*
 * Checks the saved news list: cards saved from the pager appear in SavedNEWS with the latest save
 * first, tapping one opens Details on its story's complete address, and with nothing saved the
 * activity warns and closes.
 */
package com.draderel.samachara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedTest extends App {

    /**
     * Reads the header of the row at a visible child index; this equals the list position only
     * while the list is not scrolled.
     */
    private static String header(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.item_header)).getText().toString();
    }

    @Test
    public void savedCardsAreListedNewestSavedFirstAndOpenTheirStory() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        ((ViewPager) pager.findViewById(R.id.verticleViewPager)).setOffscreenPageLimit(3);
        View book = App.page(pager, 0).findViewById(R.id.save);
        View team = App.page(pager, 3).findViewById(R.id.save);
        team.performClick();
        assertEquals("The news saved successfully!", ShadowToast.getTextOfLatestToast());
        // Saving the team card again after the book card must leave two rows with the team card
        // first: no duplicate row, and the latest save on top.
        book.performClick();
        team.performClick();

        SavedNEWS saved = Robolectric.buildActivity(SavedNEWS.class).setup().get();
        ListView list = saved.findViewById(R.id.lists);
        // Waits for both rows and for the first row's image, which loads asynchronously.
        App.await(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0).findViewById(R.id.item_image)).getDrawable() != null);
        assertEquals("Local team reaches the final", header(list, 0));
        assertEquals("Book fair opens at the fort", header(list, 1));

        // Clicking row 1, the book card, must open Details with the complete address built from
        // the saved row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = shadowOf(saved).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals(NewsServer.address(server) + "complete/00000012/ok@ok.com/bcy", details.getStringExtra("Detail_Url"));
    }

    @Test
    public void nothingSavedWarnsAndCloses() {
        // With no saved rows, creating the activity must show the warning and finish it.
        SavedNEWS saved = Robolectric.buildActivity(SavedNEWS.class).setup().get();
        assertEquals("You have not saved any Data", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isFinishing());
    }
}
