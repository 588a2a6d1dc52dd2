/*
 * Checks the Google sign-in screen. A successful answer toasts, opens Splash and closes Signin; a
 * cancelled answer toasts and stays, so the reader may try again; an account already stored opens
 * the menu without a click. The service's answer is delivered through Robolectric's activity
 * results.
 */
package com.draderel.samachara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    /** Presses the sign-in button and answers as Google's sign-in service would. */
    static void signIn(Signin signin, Intent answer, int resultCode) {
        // The sign-in button is a ViewGroup, and the click goes to its first child.
        ShadowActivity shadow = shadowOf(signin);
        ((ViewGroup) signin.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Signin must start the Google sign-in intent for a result, with request code 1.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.intent.getAction());
        assertEquals(1, request.requestCode);
        // Also removes the same start from the plain list of started activities, so later
        // getNextStartedActivity calls see only what Signin starts after the answer.
        shadow.getNextStartedActivity();
        // Delivers the answer as if the service had returned it, with the given result code.
        shadow.receiveResult(request.intent, resultCode, answer);
    }

    @Test
    public void successfulSignInOpensSplash() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        // A success answer is RESULT_OK with an account made from a plain Account under the
        // googleSignInAccount extra.
        signIn(signin, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("reader@mail.example", "com.google"))), Activity.RESULT_OK);

        assertEquals("Sign in Success", ShadowToast.getTextOfLatestToast());
        assertEquals(Splash.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signin.isFinishing());
    }

    @Test
    public void cancelledSignInStaysAndMayTryAgain() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        // A cancel answer carries a CANCELED status; Signin must toast, start nothing and stay
        // open.
        signIn(signin, new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)),
                Activity.RESULT_CANCELED);
        assertEquals("Sign in cancel", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signin).getNextStartedActivity());
        assertFalse(signin.isFinishing());
        // A second attempt must still start the sign-in intent with code 1, which signIn asserts;
        // this time the answer is an empty intent.
        signIn(signin, new Intent(), Activity.RESULT_CANCELED);
    }

    // The library keeps the signed-in account in static singletons, read once: another graphics
    // mode gives this test a sandbox of its own, so that no other test sees the account.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void signedInAccountOpensMenu() {
        // Stores an account before Signin is created, so Signin finds a signed-in reader at
        // startup.
        Storage.getInstance(RuntimeEnvironment.getApplication()).saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.fromAccount(new Account("reader@mail.example", "com.google")),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        assertEquals(MenuActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signin.isFinishing());
    }
}
