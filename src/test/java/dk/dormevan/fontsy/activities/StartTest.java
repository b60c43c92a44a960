/*
 * Checks where StartActivity sends the user: the intro on a first launch, where three Next taps
 * lead to MainActivity, or MainActivity directly once the INTRO default preference is true.
 * Robolectric only records started intents, so each next activity is built from the intent by
 * hand, and the starting activity must be finishing.
 */
package dk.dormevan.fontsy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.vending.billing.StandInBillingService;

import dk.dormevan.fontsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startedBy(android.app.Activity activity) {
        // Pops the next intent recorded on this activity's shadow, consuming it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aFirstLaunchShowsTheIntroAndThreeNextTapsReachTheMainScreen() {
        // Registered because the test ends by building MainActivity.
        StandInBillingService.register(RuntimeEnvironment.getApplication());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent intro = startedBy(start);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(start.isFinishing());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        for (int i = 0; i < 3; i++) {
            introActivity.findViewById(R.id.NextButton).performClick();
        }
        Intent main = startedBy(introActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(introActivity.isFinishing());
        // Building MainActivity from the intent checks that it sets up without throwing.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void aLaterLaunchGoesStraightToTheMainScreen() {
        // commit() writes synchronously, so the flag is stored before StartActivity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("INTRO", true).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedBy(start).getComponent().getClassName());
    }
}
