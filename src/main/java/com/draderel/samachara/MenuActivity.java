/*
 * Shows the menu layout and opens Splash or SavedNEWS; openNews and openSaved ignore the View they
 * are given and start their activity without finishing the menu.
 */
package com.draderel.samachara;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's hub: the news, through Splash, and the saved news.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
    }

    public void openNews(View view) {
        startActivity(new Intent(this, Splash.class));
    }

    public void openSaved(View view) {
        startActivity(new Intent(this, SavedNEWS.class));
    }
}
