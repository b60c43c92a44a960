package dk.dormevan.fontsy.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
  final MainActivity activity;

  public SectionsPagerAdapter(final MainActivity act, final FragmentManager fm) {
    super(fm);
    activity = act;
  }

  @Override
  public Fragment getItem(final int position) {
    // getItem is called to instantiate the fragment for the given page.
    Fragment fragment = null;
    // Returns the activity's prebuilt fragments: 0 is history and 1 is fonts. Any other position
    // yields null, so getCount must stay 2.
    switch (position) {
      case 0:
        fragment = activity.mHistoryFragment;
        break;
      case 1:
        fragment = activity.mFontFragment;
        break;
    }
    return fragment;
  }

  @Override
  public int getCount() {
    // Show 2 total pages.
    return 2;
  }
}
