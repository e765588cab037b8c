package com.dalvonix.islamicdate;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvonix.helper.EventDatabase;
import com.dalvonix.islamicdate.ramadangregorianconverter.R;

import java.io.IOException;

/**
 * shows splash screen and starts initial data load routine.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Used both as the first posting delay and as the counter checked by splashTicker. At 2000 the
     * first tick already navigates once the data is loaded.
     */
    private long splashDelay = 2000;
    private boolean dataLoaded;
    private boolean fromNotification = false;
    private final Handler handler = new Handler();

    // opens the main screen when the timer expires
    private void navigateToMain() {
        Bundle extras = new Bundle();
        // Forwards the notification flag so MainActivity can tell how the app was launched.
        extras.putBoolean("FROM_NOTIF", fromNotification);
        launchActivity(MainActivity.class, extras);
        finish();
    }

    @Override
    protected void initFields(Bundle savedInstanceState) {
        context = this;
        fromNotification = getIntent().getBooleanExtra("FROM_NOTIF", false);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        //start loading data
        startDataLoad();
        String link = getIntent().getStringExtra("LINK");
        // A non-empty LINK extra opens the store page, while the splash keeps running behind it.
        if (!TextUtils.isEmpty(link))
            IslamicCalendarUtils.openPlayStore(SplashActivity.this, link);
    }

    // used to time the splash screen
    private Runnable splashTicker = new Runnable() {
        @Override
        public void run() {
            // The main screen waits for the database to be prepared.
            if(dataLoaded && (splashDelay >= 2000 || !IslamicCalendarUtils.isNetworkAvailable(context) ||
                    splashDelay >= 4000)){
                navigateToMain();

            } else {
                splashDelay += 1000;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Disables back button during splash
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        // Removing the ticker stops navigation from firing while the splash is in the background.
        handler.removeCallbacks(splashTicker);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Removes any pending ticker first so that repeated resumes never queue two navigations.
        handler.removeCallbacks(splashTicker);
        handler.postDelayed(splashTicker, splashDelay);
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Initiates data loading routine in the background.
     * Sets the data loaded flag when done.
     */
    public void startDataLoad() {
        // The empty string argument is not used by doInBackground.
        new DataLoadTask().execute("");
    }

    /**
     * The inner task holds a reference to the activity for as long as it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class DataLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure while preparing the database is printed and swallowed, so startup
                // continues either way.
                EventDatabase dbHandler = EventDatabase.getInstance(SplashActivity.this);
                try {
                    dbHandler.prepareDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once preparation has finished or failed.
            dataLoaded = true;
        }
    }
}
