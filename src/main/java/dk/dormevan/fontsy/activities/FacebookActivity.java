/*
 * Shows nothing; it copies the int extra "resultCode" into its result, RESULT_CANCELED if absent,
 * and finishes at once.
 */
package dk.dormevan.fontsy.activities;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(this.getIntent().getIntExtra("resultCode", Activity.RESULT_CANCELED));
        finish();
    }
}
