/*
 * Runs Google sign-in. If GoogleSignIn already knows an account, the screen goes straight to
 * MenuActivity; otherwise the button launches the Google sign-in screen, and its result comes back
 * through onActivityResult. A successful result moves on to Splash and closes this screen, while a
 * failed or cancelled one leaves the user here to try again.
 */
package com.draderel.samachara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

public class Signin extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient googleApiClient;
    /**
     * Request code that ties the launched sign-in screen to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    SQLDbHandler db;
    SignInButton signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);

        // finish() does not return, so the rest of onCreate still runs after MenuActivity is
        // started.
        if (isSignedIn()) {
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        }

        db = new SQLDbHandler(this);
        //google sign in configurration
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        //Initializing google api client
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        signInButton = findViewById(R.id.sign_in_button);

        //Setting onclick listener to signing button
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Creating an intent
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

                //Starting intent for result
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    private boolean isSignedIn() {
        // Checks only the account cached on the device from an earlier sign-in, without a network
        // call.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //If signin
        if (requestCode == RC_SIGN_IN) {
            //Getting google sign in result
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        //If the login succeed
        if (result.isSuccess()) {
            Toast.makeText(getApplicationContext(),"Sign in Success",Toast.LENGTH_LONG).show();
            gotoSplash();
        } else {
            //If login fails
            Toast.makeText(getApplicationContext(),"Sign in cancel",Toast.LENGTH_LONG).show();

        }
    }

    private void gotoSplash(){
        Intent main = new Intent(Signin.this, Splash.class);

        Signin.this.startActivity(main);
        finish();
    }

}
