package dk.dormevan.fontsy.activities;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

import dk.dormevan.fontsy.controllers.ListStateManager;
import dk.dormevan.fontsy.views.FontView;

/**
 * The change listener for the pager, it's responsible of updating the chosen font
 * and showing/hiding keyboard and text cursor
 */
class PageChangeListener extends SimpleOnPageChangeListener {

  /**
   * The activity that instantiated this listener
   */
  final MainActivity activity;

  /**
   * The position we are moving to
   */
  int position = -1;

  PageChangeListener(final MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void onPageSelected(final int position) {
    super.onPageSelected(position);
    // Assumes mFontListView was reported before any page change. The initial selection happens
    // before this listener is attached.
    final FontView v = activity.mFontListView.getChosenView();
    // Moving to history ends sharing and hides the keyboard. Moving back to fonts shows it.
    if (position == 0) {
      ListStateManager.setSharing(false);
      // fontadapter.chosenfontview can be null
      if (v != null) {
        v.hideKeyboard();
      }
    } else if (position == 1) {
      if (v != null) {
        v.showKeyboard();
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
    super.onPageScrollStateChanged(state);
    // -1 means nothing is pending. A pending position is selected once when the scroll state
    // changes, then cleared.
    if (position != -1) {
      activity.mFontListView.selectFont(position, false);
      position = -1;
    }

  }

}
