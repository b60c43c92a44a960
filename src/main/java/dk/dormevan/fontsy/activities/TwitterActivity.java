/*
 * A screen with no UI that hands off to the Twitter app with a fixed tweet text and finishes at
 * once, reporting success or failure to the activity that started it for a result.
 */
package dk.dormevan.fontsy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.models.TwitterOption;

/**
 * Opens the Twitter app with a tweet about Fontsy and finishes RESULT_OK. Without the Twitter app it
 * finishes RESULT_CANCELED with ERROR_MESSAGE saying why.
 */
public class TwitterActivity extends Activity {
    public static final String ERROR_MESSAGE = "TwitterActivity.ERROR_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TwitterOption twitter = new TwitterOption();
        if (twitter.isAvailable()) {
            // The string resource is appended to the fixed text. The result is set before finish
            // so the caller receives it.
            startActivity(twitter.getIntent("Write in fancy fonts with Fontsy " + getString(R.string.intent)));
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(ERROR_MESSAGE, "The Twitter app is not installed"));
        }
        finish();
    }
}
