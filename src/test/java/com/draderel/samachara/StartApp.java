/*
 * Runs the app's whole start once and prints each screen as text: Signin from a launch intent, a
 * successful sign-in answer, Splash, then the pager over the cached news. It finally saves a
 * picture of the pager. show walks the view tree depth first and prints visible texts and images.
 * The server is stopped in finally, even when a step fails.
 */
package com.draderel.samachara;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the news server stand-in on a free port, and the app in Robolectric from its
 * launcher, Signin, with the reader and Google's sign-in service played: Signin, Splash, the pager.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Prints the texts that the screen shows. */
    private static void show(Activity activity) {
        // Prints the activity's class name, then the views of its window.
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text view prints its text and an image view with a drawable prints a placeholder. Only
        // a group's children are walked, so an empty text view or an image without a drawable
        // prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("   [image]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        // App.serve starts the server on a free port and points both settings at it; this class
        // does not extend App, so it starts and stops the server itself.
        HttpServer server = App.serve();
        System.out.println("News server stand-in at " + NewsServer.address(server));
        try {
            // Starts Signin with ACTION_MAIN, as a launcher would.
            Signin signin = Robolectric.buildActivity(Signin.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            show(signin);
            SigninTest.signIn(signin, new Intent().putExtra("googleSignInAccount",
                    GoogleSignInAccount.fromAccount(new Account("reader@mail.example", "com.google"))), Activity.RESULT_OK);
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());

            // Splash is built from the intent that Signin started, as the system would.
            Splash splash = Robolectric.buildActivity(Splash.class, shadowOf(signin).getNextStartedActivity()).setup().get();
            show(splash);
            VerticalViewPagerActivity pager = Robolectric.buildActivity(VerticalViewPagerActivity.class,
                    App.awaitStarted(splash)).setup().get();
            View card = App.page(pager, 0);
            // Waits for the first card's image and footer background, which load asynchronously,
            // so the printout and the picture include them.
            App.await(() -> ((ImageView) card.findViewById(R.id.imageView)).getDrawable() != null
                    && card.findViewById(R.id.footer).getBackground() != null);
            show(pager);
            ViewPager viewPager = pager.findViewById(R.id.verticleViewPager);
            System.out.println("   (" + viewPager.getAdapter().getCount() + " pages)");

            View window = pager.getWindow().getDecorView();
            // Draws the decor view into a bitmap of its own size, then writes it as PNG; the
            // quality value of 100 has no effect on a lossless format.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // The path is relative to the working directory, and the target folder must already
            // exist or the stream fails to open.
            try (OutputStream out = new FileOutputStream("target/pager.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/pager.png");
        } finally {
            server.stop(0);
        }
    }
}
