/*
 * Checks the share button. With storage permission granted, it writes a JPEG screenshot into a
 * saved_images folder, marks it with the logo and offers it through a chooser with the app's
 * sharing text. Without the permission it only asks for it.
 */
package com.draderel.samachara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends App {
    @Test
    public void shareSendsAMarkedScreenshot() throws Exception {
        // Granting write permission first lets sharing go straight to saving the screenshot
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VerticalViewPagerActivity pager = App.pager();
        App.page(pager, 0).findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(pager.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pager.getString(R.string.sharing_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra is a file address, and its path is read back directly from disk.
        File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(jpeg.getParent().endsWith("saved_images") && jpeg.getName().endsWith(".jpg"));

        Bitmap shot = BitmapFactory.decodeStream(new FileInputStream(jpeg));
        View window = pager.getWindow().getDecorView();
        // The screenshot must cover the whole decor view, pixel for pixel.
        assertEquals(window.getWidth(), shot.getWidth());
        assertEquals(window.getHeight(), shot.getHeight());
        // mark() puts the logo, a red square, 0.05 widths in and 0.14 heights above the bottom.
        int logo = shot.getPixel((int) (shot.getWidth() * 0.1), (int) (shot.getHeight() * 0.86 + shot.getWidth() * 0.05));
        // Loose bounds rather than exact red allow for the colour shift of JPEG compression.
        assertTrue(Color.red(logo) > 200 && Color.green(logo) < 100 && Color.blue(logo) < 100);
    }

    @Test
    public void shareWithoutStoragePermissionAsksForIt() throws Exception {
        VerticalViewPagerActivity pager = App.pager();
        ((ViewPager) pager.findViewById(R.id.verticleViewPager)).setOffscreenPageLimit(2);
        App.page(pager, 2).findViewById(R.id.ad_btn).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        // The request must use code 2 and ask for write storage first.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The only activity started is the system's permission dialog: no chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pager).getNextStartedActivity().getAction());
        assertNull(shadowOf(pager).getNextStartedActivity());
    }
}
