// Stand-in for appcompat-v7's ActionBarActivity (no served jar holds it): a plain FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
