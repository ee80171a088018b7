package com.elvania.videospeed.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvania.videospeed.R;

/**
 * Splash screen that always opens HomeActivity after a fixed delay.
 */
public class LauncherScreen extends AppCompatActivity
{
    static LauncherScreen LauncherContext;
    ImageView imgTitleIcon, imgAppIcon;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // This static reference is cleared again in onDestroy.
        LauncherContext=LauncherScreen.this;

        // Open the home screen after the splash delay.
        handler.postDelayed(new Runnable() {

            public void run()
            {
                Intent i = new Intent(LauncherScreen.this, HomeActivity.class);
                startActivity(i);
                // Finishing keeps the splash screen off the back stack.
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash posts its own delay, so this one's must not open the home screen too.
        handler.removeCallbacksAndMessages(null);
        LauncherContext=null;
    }

    /**
     * Empty on purpose, so Back does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed()
    {

    }
}
