/*
 * Runs a three-step introduction and then hands over to MainActivity. On creation it records the
 * "INTRO" flag in the default shared preferences, binds the views, and fills the three title views
 * with styled HTML text. Each tap on the next button swaps the illustration background and
 * advances the illustration, background and text animators together. The third tap starts
 * MainActivity and closes this one.
 */
package dk.dormevan.fontsy.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.ViewAnimator;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.application.FontsyApplication;

/*
 * Activity used to explain the concept to users
 */
public class IntroActivity extends Activity {

	Button nextBtn;
	TextView titleTv01, titleTv02, titleTv03;
	ViewAnimator textAnm, backgroundAnm, illustationAnm;
	RelativeLayout illustrationLyt;
	/**
	 * Counts taps on the next button, starting at 1; only the values 1 to 3 lead to an action.
	 */
	int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		page = 1;

		// Write the intro state back to the preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FontsyApplication.getApplication().getApplicationContext());
		Editor editor = prefs.edit();
		editor.putBoolean("INTRO", true);
		// commit writes synchronously, so the flag is stored as soon as the intro opens, even if
		// the user never reaches the last step.
		editor.commit();

		illustrationLyt = (RelativeLayout) findViewById(R.id.IntroIllustrationLayout);
		titleTv01 = (TextView) findViewById(R.id.title01TV);
		titleTv02 = (TextView) findViewById(R.id.title02TV);
		titleTv03 = (TextView) findViewById(R.id.title03TV);
		nextBtn = (Button) findViewById(R.id.NextButton);
		illustationAnm = (ViewAnimator) findViewById(R.id.IntroIllustrationSwitcher);
		backgroundAnm = (ViewAnimator) findViewById(R.id.IntroBackgroundSwitcher);
		textAnm = (ViewAnimator) findViewById(R.id.TextViewSwitcher);

		// Advanced once before any tap, so the illustration animator stays one child ahead of the
		// background and text animators.
		illustationAnm.showNext();

		// Html.fromHtml turns the bold and font color tags into styled spans, and
		// BufferType.SPANNABLE keeps the text as a Spannable.
		titleTv01.setText(Html.fromHtml("<b><font color='#ffffff'>\u00de\u00eb\u0154\u015e\u00f8\u014b\u0104\u0142\u012b\u017e\u025b</font></b><br>" +
						" <font color='#ff656d'>your phone's contacts list</font>"), BufferType.SPANNABLE);

		titleTv02.setText(Html.fromHtml("<font color='#e872d2'>Surprise friends with </font>" +
				"<b><font color='#ffffff'>\u00a2\u03c3\u03c3\u2113 \u2113\u03c3\u03c3\u043a\u0406\u0438g</font></b>" +
						" <font color='#e872d2'> fonts</font>"), BufferType.SPANNABLE);

		titleTv03.setText(Html.fromHtml("<b><font color='#ffffff'>\u20b4\u271e\u0414\u0418\u2202 \u00f8\u03c5\u271e</font></b>" +
				" <font color='#a0b0fb'> and gather many more followers</font>"), BufferType.SPANNABLE);

		final Intent intent = new Intent(IntroActivity.this, MainActivity.class);

		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// page++ switches on the old value: the first tap runs case 1 and leaves page at
				// 2, the third tap runs case 3, and any later tap matches no case.
				switch (page++) {
					case 1:
						illustrationLyt.setBackgroundResource(R.drawable.font2);
						illustationAnm.showNext();
						backgroundAnm.showNext();
						textAnm.showNext();
						break;
					case 2:
						illustrationLyt.setBackgroundResource(R.drawable.font3);
						illustationAnm.showNext();
						backgroundAnm.showNext();
						textAnm.showNext();
						break;
					case 3:

						startActivity(intent);

						finish();

						break;
				}
			}
		});
	}
}
