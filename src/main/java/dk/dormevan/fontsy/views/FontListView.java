/*
 * A scrollable list of font rows where tapping a row makes it the chosen font and scrolls it to
 * the top, and tapping the footer or another row clears the choice. The footer holds a spacer
 * whose minimum height is set to the full list height while a font is chosen, so even the last
 * rows can reach the top; deselectFont shrinks it back, animated when the list sits at its bottom.
 * The scrolling and selected flags set by selectFont and deselectFont make dispatchTouchEvent
 * swallow touches during those transitions. setFonts must run before any click, since the adapter
 * is created there.
 */
package dk.dormevan.fontsy.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.adapters.FontListAdapter;
import dk.dormevan.fontsy.controllers.ListStateManager;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.utils.Constants;
import dk.dormevan.one.utils.Settings;

/**
 * Represents the collection of fonts available, to be chosen from.
 * 
 */
public class FontListView extends ListView implements AdapterView.OnItemClickListener {
	
	FontListAdapter adapter;
	RelativeLayout footerLyt;
	FrameLayout spaceLyt;
	boolean scrolling;
	boolean selected;
	int duration;
	
	public FontListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent so it can be added as a list footer; its spaceLyt is the
		// spacer that selectFont grows.
		footerLyt = (RelativeLayout) inflate(context, R.layout.v_list_footer, null);
		// Added as selectable, so taps on it reach onItemClick with view == footerLyt.
		addFooterView(footerLyt, null, true);
		spaceLyt = (FrameLayout) footerLyt.findViewById(R.id.spaceLyt);
		// Lets focusable children inside rows, such as a chosen row's text field, take focus.
		setItemsCanFocus(true);
		duration = context.getResources().getInteger(R.integer.animation_duration);
		setOnItemClickListener(this);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setFonts(Font[] fonts) {
		adapter = new FontListAdapter(getContext(), fonts);
		setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view == footerLyt) {
			deselectFont();
		} else {
			FontView fontView = (FontView) view;
			// Integer.MIN_VALUE marks "nothing chosen", as deselectFont sets it. The first tap
			// chooses and stores the font id; a tap on another row while one is chosen only
			// deselects; a tap on the chosen row does nothing.
			if (getFontAdapter().getChosen() == Integer.MIN_VALUE) {
				selectFont(position, true);
				Settings.putStringSync(Constants.currentFont, fontView.getFont().getId());
			} else if (!fontView.isChosen()) {
				deselectFont();
			}			
		}
	}
	
	public FontListAdapter getFontAdapter() {
		return adapter;
	}
	
	public FontView getChosenView() {
		return adapter.getChosenView();
	}
	

	public void selectFont(final int position, boolean panToSelection) {
		setSelector(R.color.primary_material_dark);
		scrolling = true;
		selected = true;
		int delay = 0;
		if (panToSelection) {
			// The scroll time scales with the row's distance from the top: with duration 300, list
			// height 1000 and row top 500, delay = 500 * 0.3 = 150 ms.
			delay = (int) (getChildAt(position - getFirstVisiblePosition()).getTop() * (duration / (float) getHeight()));
		}
		// The spacer gets the full list height before scrolling, so a row near the end can still
		// be scrolled to the top.
		spaceLyt.setMinimumHeight(getHeight());
		if (panToSelection) {
			smoothScrollToPositionFromTop(position, 0, delay);
			// The adapter marks the row chosen only 200 ms after the scroll ends; until then
			// scrolling stays true and all touches are swallowed.
			postDelayed(new Runnable() {
				@Override
				public void run() {			
					getFontAdapter().setChosen(position);				
					scrolling = false;
				}
			}, delay + 200);
		} else {
			setSelectionFromTop(position, 0);
			postDelayed(new Runnable() {
				@Override
				public void run() {			
					getFontAdapter().setChosen(position);				
					scrolling = false;
				}
			}, 200);
		}
	}

	
	private boolean isAtBottom() {
		// ListView counts footer views in getCount, so this is true when the footer's position is
		// visible.
		return getLastVisiblePosition() == getCount() - 1;
	}
	
	public void deselectFont() {
		setSelector(R.drawable.list_selector_holo_dark);
		scrolling = true;
		selected = false;
		ListStateManager.setSharing(false);
		getFontAdapter().setChosen(Integer.MIN_VALUE);
		// With the footer on screen, dropping the spacer at once would make the list jump, so its
		// height is animated over twice the duration and touches stay blocked 200 ms beyond that.
		if (isAtBottom()) {
			ObjectAnimator animator = ObjectAnimator.ofInt(spaceLyt, "minimumHeight", getHeight(), 0);
			animator.setDuration(duration * 2);
			animator.start();
			postDelayed(new Runnable() {
				@Override
				public void run() {			
					scrolling = false;
				}
			}, duration * 2 + 200);
		} else {
			spaceLyt.setMinimumHeight(0);
			scrolling = false;
		}
	}
	
	public int findPositionForFont(Font font) {
		int position = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Returns the first index whose item equals the font, or -1 when none does; only
			// adapter items are searched, not the footer.
			if (adapter.getItem(i).equals(font)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While scrolling, every event is consumed; while a row is selected, only drags are
		// consumed, so taps still reach the chosen row's buttons.
		if (scrolling || (selected && ev.getAction() == MotionEvent.ACTION_MOVE)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);			
		}
	}
}
