package dk.dormevan.fontsy.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import dk.dormevan.fontsy.application.FontsyApplication;

/**
 * The entry point of the application checks if it's the first logging in, and
 * shows the IntroActivity. In the other case goes directly to the MainActivity
 */
public class StartActivity extends Activity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // check whether the intro was already shown
    final SharedPreferences sp =
        PreferenceManager.getDefaultSharedPreferences(FontsyApplication.getApplication().getApplicationContext());
    final Intent main = new Intent(this, MainActivity.class);
    final Intent intro = new Intent(this, IntroActivity.class);
    // "INTRO" defaults to false, so a first launch shows the intro.
    if (sp.getBoolean("INTRO", false)) {
      startActivity(main);
    } else {
      startActivity(intro);
    }
    // Finishes itself so back never returns to this screen.
    finish();
  }
}
