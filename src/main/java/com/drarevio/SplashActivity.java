/*
 * Starts EntrypointNativeActivity and finishes itself at once, so going back never returns to this
 * screen.
 */
package com.drarevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, EntrypointNativeActivity.class));
        finish();
    }

}
