/*
 * One row of the font list: it shows the shared input text rendered in its font, and when chosen
 * it turns into an editor with share, clear, purchase and copy-feedback controls. State is cached
 * in nullable Boolean fields, null meaning not yet applied, so each setter redoes view changes
 * only when its value changes. Each view registers with TextInputManager and gets onUpdate, which
 * re-renders the text and, for the chosen row, starts the copy sequence. That sequence runs
 * through State: startAnimation shows the copying frame and schedules stopRunnable, stopAnimation
 * shows the copied frame and copies unless locked, and clear resets it.
 */
package dk.dormevan.fontsy.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.controllers.History;
import dk.dormevan.fontsy.controllers.History.Entry;
import dk.dormevan.fontsy.controllers.ListStateManager;
import dk.dormevan.fontsy.controllers.PostManager;
import dk.dormevan.fontsy.controllers.SharingOptionsManager;
import dk.dormevan.fontsy.controllers.TextInputManager;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.models.SharingOption;
import dk.dormevan.one.utils.OLog;

import unnamed.AllFonts;
import unnamed.ClipboardHelper;
import unnamed.SelectionCallback;
import unnamed.UpdateListener;

public class FontView extends FrameLayout implements UpdateListener {
	
	final TextView fontTitleTv;
	final TextView textTv;
	final RelativeLayout textLyt;
	final RelativeLayout editLyt;
	final EditText textEt;
	final RelativeLayout rootLyt;
	final RelativeLayout sharingLyt;
	final LinearLayout optionsLyt;
	final LinearLayout purchaseLyt;
	final RelativeLayout freeLyt;
	final RelativeLayout thisLyt;
	final RelativeLayout allLyt;
	final TextView thisTv;
	final TextView thisPriceTv;
	final TextView allTv;
	final TextView allPriceTv;
	final ImageButton shareBtn;
	final ImageButton clearBtn;
	final ImageView lockIv;
	final TextView suggestionTv;
	final Resources res;
	final InputMethodManager mInputMethodManager;
	final RelativeLayout relativeLyt;
	final FrameLayout opacityLyt;
	final FrameLayout shadowLyt;
	/**
	 * Static, so every row shares one AllFonts instance; it is checked in isLocked and priced in
	 * setFont as the buy-all option.
	 */
	final static Font allFonts = new AllFonts();
	/**
	 * Installed on the edit field only while the row is locked, and removed again when unlocked.
	 */
	final static ActionMode.Callback callback = new SelectionCallback();
	final ViewAnimator clipVw;
	final ImageView progressIv;
	final TextView copyingTv;
	final TextView copiedTv;
	final ImageView tickIv;
	final AnimatorSet fadeInOut;
	final Animation delayedFadeInOut;
	final Animation fadeIn;
	final ObjectAnimator opacityInAnimator;
	final ObjectAnimator opacityOutAnimator;
	
	State state = State.NO_ANIM;
	/**
	 * One instance per view, so removeCallbacks can cancel a pending stop when new text arrives.
	 */
	final Runnable stopRunnable = new StopRunnable(this);

	Font font;
	Boolean text;
	Boolean chosen;
	Boolean locked;
	Boolean gift;
	Boolean sharing;
	boolean shadow;
	int color;
	
	/**
	 * Static, so the last copied text is shared by every row; copyToClipboard compares against it
	 * to avoid copying the same text twice.
	 */
	static String toCopy;
	Boolean active;

	
	public Font getFont() {
		return font;
	}


	public FontView(Context context) {
		super(context);
		inflate(context, R.layout.v_font, this);
		lockIv = (ImageView) findViewById(R.id.lockIv);
		suggestionTv = (TextView) findViewById(R.id.suggestionTv);
		textEt = (EditText) findViewById(R.id.textEt);
		editLyt = (RelativeLayout) findViewById(R.id.editLyt);
		fontTitleTv = (TextView) findViewById(R.id.fontTitleTv);
		textTv = (TextView) findViewById(R.id.textTv);
		textLyt = (RelativeLayout) findViewById(R.id.textLyt);
		clearBtn = (ImageButton) findViewById(R.id.clearBtn);
		rootLyt = (RelativeLayout) findViewById(R.id.rootLyt);
		relativeLyt = (RelativeLayout) findViewById(R.id.relativeLyt);
		relativeLyt.setVisibility(View.VISIBLE);
		opacityLyt = (FrameLayout) findViewById(R.id.opacityLyt);
		sharingLyt = (RelativeLayout) findViewById(R.id.sharingLyt);
		optionsLyt = (LinearLayout) findViewById(R.id.optionsLyt);
		purchaseLyt = (LinearLayout) findViewById(R.id.purchaseLyt);
		shadowLyt = (FrameLayout) findViewById(R.id.shadowLyt);
		freeLyt = (RelativeLayout) findViewById(R.id.freeLyt);
		thisLyt = (RelativeLayout) findViewById(R.id.thisLyt);
		allLyt = (RelativeLayout) findViewById(R.id.allLyt);
		clipVw = (ViewAnimator) findViewById(R.id.clipVw);
		progressIv = (ImageView) findViewById(R.id.progressIv);
		copyingTv = (TextView) findViewById(R.id.copyingTv);
		copiedTv = (TextView) findViewById(R.id.copiedTv);
		tickIv = (ImageView) findViewById(R.id.tickIv);
		thisTv = (TextView) findViewById(R.id.thisTv);
		thisPriceTv = (TextView) findViewById(R.id.thisPriceTv);
		allTv = (TextView) findViewById(R.id.allTv);
		allPriceTv = (TextView) findViewById(R.id.allPriceTv);
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Entry entry;
				// The first tap records a history entry with the converted and raw text, then
				// opens the sharing panel both globally and locally. The second tap closes it and
				// brings the keyboard back.
				if (!sharing) {
					String convertedText = TextInputManager.getText();
					String currentText = textEt.getText().toString();
					entry = new Entry(font, convertedText, currentText);
					History.getInstance().addEntry(entry);
					ListStateManager.setSharing(true);
					setSharing(true);
				} else {
					if (sharing) {
						ListStateManager.setSharing(false);
						setSharing(false);
						showKeyboard();
					}
				}
			}
		});
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextInputManager.clear();
			}
		});
		res = getResources();
		// Registered so text changes reach this view through onUpdate.
		TextInputManager.register(this);
		int count = 0;
		// One button per sharing option, inserted at rising indexes so they keep the order
		// SharingOptionsManager returns.
		for (SharingOption option :  SharingOptionsManager.getSharingOptions()) {
			Button button = (Button) inflate(context, R.layout.button_option, null);
			button.setText(option.getName());
			button.setOnClickListener(new SharingClickListener(this, option));
			optionsLyt.addView(button, count);
			count++;
		}
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		fadeInOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.rotation);
		fadeInOut.setTarget(progressIv);
		delayedFadeInOut = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
		fadeIn = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
		// The buy-all layout carries the all-fonts object as its tag, as thisLyt and freeLyt carry
		// this row's font, so a click on them can tell which item it refers to.
		allLyt.setTag(allFonts);
		// Given one value, the in-animator fades from the current alpha to 1; the out-animator
		// always starts from 1.
		opacityInAnimator = ObjectAnimator.ofFloat(opacityLyt, "alpha", 1.f);		
		opacityOutAnimator = ObjectAnimator.ofFloat(opacityLyt, "alpha", 1.f, 0f);
		opacityInAnimator.setDuration(getResources().getInteger(R.integer.animation_duration));
		opacityOutAnimator.setDuration(getResources().getInteger(R.integer.animation_duration));
	}
	
	
	public void inOpactiyAnimation(){
		opacityInAnimator.start();
	}

	public void outOpacityAnimation(){
		opacityOutAnimator.start();
	}
	
	
	public void setActive(boolean newActive) {
		if (active == null || newActive != active) {
			active = newActive;
		}
	}
	

	public void setChosen(boolean newChosen) {		
		// Focus, cursor and keyboard are set on every call with true, even if already chosen; the
		// visibility changes below run only when the value flips.
		if (newChosen) {
			TextInputManager.registerLeader(textEt, font);
			textLyt.setVisibility(View.GONE);
			editLyt.setVisibility(View.VISIBLE);
			textEt.setFocusable(true);
			textEt.setFocusableInTouchMode(true);
			textEt.requestFocus();
			// The stored selection can exceed the current text length; the exception is caught so
			// the field still becomes editable.
			try {
				textEt.setSelection(TextInputManager.getSelectionForFont(font));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			showKeyboard();
		}
		if (chosen == null || newChosen != chosen) {
			chosen = newChosen;
			if (newChosen) {
				lockIv.setAlpha(0.0f);
				shareBtn.setVisibility(View.VISIBLE);
				clearBtn.setVisibility(View.VISIBLE);
				opacityLyt.setAlpha(0.f);
			} else {
				lockIv.setAlpha(1.0f);
				textLyt.setVisibility(View.VISIBLE);
				shareBtn.setVisibility(View.GONE);
				clearBtn.setVisibility(View.GONE);
				editLyt.setVisibility(View.GONE);
				textEt.setFocusable(false);
				textEt.setFocusableInTouchMode(false);
				hideKeyboard();
			}
		}
	}
	
	public void setGift(boolean newGift) {
		if (gift == null || newGift != gift) {
			gift = newGift;
			if (gift) {
				freeLyt.setVisibility(View.VISIBLE);
			} else {
				freeLyt.setVisibility(View.GONE);
			}
		}
	}
	
	public boolean isChosen() {
		return chosen;
	}
	
	public boolean isLocked() {
		// Locked only when the all-fonts bundle is not bought, this font has a non-empty price and
		// this font is not bought. A font with an empty price is never locked, and buying the
		// bundle unlocks every row.
		return !FontStore.isPurchased(allFonts) && !TextUtils.isEmpty(FontStore.getPrice(font)) && !FontStore.isPurchased(font);
	}
	
	public void setColor(int newColor) {
		if (newColor != color) {
			color = newColor;
			rootLyt.setBackgroundColor(color);
		}
	}
	
	public void setSharing(boolean newSharing) {
		// Entering sharing always drops focus and hides the keyboard; focus is restored only when
		// leaving sharing actually changes the state.
		if (newSharing) {
			textEt.clearFocus();
			textEt.setFocusable(false);			
			textEt.setFocusableInTouchMode(false);	
			hideKeyboard();
		}		
		if (sharing == null || newSharing != sharing) {
			sharing = newSharing;
			if (sharing) {
				sharingLyt.setVisibility(View.VISIBLE);
				clearBtn.setClickable(false);
				// A color resource is used as the image, blanking the clear button while sharing.
				clearBtn.setImageResource(R.color.primary_material_dark);				
			} else {
				sharingLyt.setVisibility(View.GONE);
				clearBtn.setClickable(true);
				clearBtn.setImageResource(R.drawable.close);
				textEt.setFocusableInTouchMode(true);
				textEt.setFocusable(true);
				textEt.requestFocus();
			}
		}
	}
	
	public void setFont(Font font) {
		this.font = font;
		fontTitleTv.setText(font.getName());
		freeLyt.setTag(font);
		boolean newLocked = isLocked();
		// The labels are refreshed on every call while locked, because the font may differ from
		// the last call even when the locked value does not.
		if (newLocked) {
			thisTv.setText(String.format("Buy %s", font.getRealName()));
			thisPriceTv.setText(FontStore.getPrice(font));	
			allTv.setText(String.format("Buy all %d fonts", Font.getCount()));		
			allPriceTv.setText(FontStore.getPrice(allFonts));
		}
		// Lock-related views and texts switch only when the locked value flips.
		if (locked == null || newLocked != locked) {
			locked = newLocked;
			if (locked) {
				lockIv.setVisibility(View.VISIBLE);
				shareBtn.setImageResource(R.drawable.lock);
				optionsLyt.setVisibility(View.GONE);
				purchaseLyt.setVisibility(View.VISIBLE);
				textEt.setCustomSelectionActionModeCallback(callback);
				thisLyt.setTag(font);
				copiedTv.setText("Unlock to copy & share");
				copyingTv.setText("Unlock to copy & share");
				progressIv.setVisibility(View.GONE);	
				tickIv.setVisibility(View.GONE);
			} else {
				lockIv.setVisibility(View.GONE);
				shareBtn.setImageResource(R.drawable.send);
				optionsLyt.setVisibility(View.VISIBLE);
				purchaseLyt.setVisibility(View.GONE);
				textEt.setCustomSelectionActionModeCallback(null);
				tickIv.setVisibility(View.VISIBLE);
				copiedTv.setText("Copied to clipboard");
				copyingTv.setText("Copying to clipboard...");		
				progressIv.setVisibility(View.VISIBLE);
			}
		}		
	}

	public void setText() {
		// Empty converted text shows the font name as a placeholder and resets the copy feedback;
		// non-empty text is copied only by the chosen row.
		String convertedText = TextInputManager.getConvertedForFont(font);
		textTv.setText(convertedText);
		boolean newText = !TextUtils.isEmpty(convertedText);
		if (!newText) {
			textTv.setText(font.getName());
			clear();
		} else if (chosen) {
			copyToClipboard();		
		}
		// Button and text styling switch only when the text flips between empty and non-empty.
		if (text == null || text != newText) {
			text = newText;
			if (!text) {
				clearBtn.setAlpha(0.0f);
				shareBtn.setAlpha(0.0f);
				clearBtn.setClickable(false);
				shareBtn.setClickable(false);
				clearBtn.setFocusable(false);
				shareBtn.setFocusable(false);
				textTv.setTextAppearance(getContext(), R.style.transparentwhite);
				textEt.setShadowLayer(0, 0, 0, getResources().getColor(R.color.primary_material_dark));
				textTv.setShadowLayer(0, 0, 0, getResources().getColor(R.color.primary_material_dark));				
				fontTitleTv.setVisibility(View.GONE);
				suggestionTv.setVisibility(View.VISIBLE);
			} else {
				clearBtn.setAlpha(1.0f);
				shareBtn.setAlpha(1.0f);
				clearBtn.setClickable(true);
				shareBtn.setClickable(true);
				clearBtn.setFocusable(true);
				shareBtn.setFocusable(true);
				textTv.setTextAppearance(getContext(), R.style.white);
				textEt.setShadowLayer(0.5f, 1, 2, getResources().getColor(R.color.black_overlay));
				textTv.setShadowLayer(0.5f, 1, 2, getResources().getColor(R.color.black_overlay));
				fontTitleTv.setVisibility(View.VISIBLE);
				suggestionTv.setVisibility(View.INVISIBLE);
			}
		}
	}


	private void copyToClipboard() {
		String newToCopy = textEt.getText().toString();
		// The comparison ignores surrounding whitespace: typing "abc " after "abc" starts no new
		// copy.
		if (toCopy == null || !newToCopy.trim().equals(toCopy.trim())) {
			toCopy = newToCopy;
			startAnimation();
		}
	}
	
	
	public void setShadow(boolean shadow) {
		if (shadow != this.shadow) {
			this.shadow = shadow;
			if (shadow) {
				shadowLyt.setVisibility(View.VISIBLE);
			} else {
				shadowLyt.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onUpdate() {
		setText();
	}
	
	@Override
	public String toString() {
		return font.getRealName();
	}
	
	public void showKeyboard() {
		mInputMethodManager.showSoftInput(textEt, 0);
	}
	
	public void hideKeyboard() {
		mInputMethodManager.hideSoftInputFromWindow(textEt.getWindowToken(), 0);
	}

	private void startAnimation() {
		Handler handler = getHandler();
		// getHandler is null while the view is detached; then no feedback shows and no copy is
		// scheduled.
		if (handler != null) {
			clipVw.setVisibility(View.VISIBLE);
			handler.removeCallbacks(stopRunnable);
			// If already copying, only the timer is pushed back. Otherwise the view returns to
			// frame 0: animated from frame 1, instantly from frame 2.
			if (state != State.COPYING) {
				fadeInOut.start();
				if (clipVw.getDisplayedChild() == 1) {
					clipVw.showPrevious();	
				} else if (clipVw.getDisplayedChild() == 2) {
					goStraightToChild(clipVw, 0);
				} else {
					clipVw.setDisplayedChild(0);
				}
			}
			// The stop fires 1000 ms after the last text change, so fast typing copies once, when
			// it pauses.
			handler.postDelayed(stopRunnable, 1000);
			state = State.COPYING;
		}
	}

	final void stopAnimation() {	
		clipVw.setDisplayedChild(1);			
		fadeInOut.end();
		state = State.COPIED;
		// Locked rows still show the copied frame, with the unlock text, but nothing is written to
		// the clipboard.
		if (!locked) {
			if (toCopy != null) {
				ClipboardHelper.copyToClipboard(toCopy);
			}
		}
	}


	private void clear() {
		// Cancels any pending stop, so text that has become empty is not copied later.
		removeCallbacks(stopRunnable);
		goStraightToChild(clipVw, 0);
		state = State.NO_ANIM;
		clipVw.setVisibility(View.GONE);
	}

	/**
	 * In and out animations are detached so the switch is instant, then put back so later
	 * showPrevious calls still animate.
	 */
	private void goStraightToChild(ViewAnimator animator, int child) {
		Animation inAnimation = animator.getInAnimation();
		Animation outAnimation = animator.getOutAnimation();
		animator.setInAnimation(null);
		animator.setOutAnimation(null);
		animator.setDisplayedChild(child);
		animator.setInAnimation(inAnimation);
		animator.setOutAnimation(outAnimation);
	}

	enum State {
		NO_ANIM,
		COPYING,
		COPIED
	}

	public static class StopRunnable implements Runnable {
		
		final FontView fontView;

		public StopRunnable(FontView fontView) {
			this.fontView = fontView;
		}

		@Override
		public void run() {
			fontView.stopAnimation();
		}
	}

	public static class SharingClickListener implements OnClickListener {

		SharingOption mSharingOption;
		final FontView fontView;

		public SharingClickListener(FontView fontView, SharingOption mSharingOption) {
			this.fontView = fontView;
			this.mSharingOption = mSharingOption;
		}

		@Override
		public void onClick(View v) {
			// Sharing is closed and the keyboard shown before the option's intent is started with
			// the text converted for this row's font.
			ListStateManager.setSharing(false);
			fontView.setSharing(false);
			fontView.showKeyboard();
			String convertedText = TextInputManager.getConvertedForFont(fontView.font);
			Intent intent = mSharingOption.getIntent(convertedText);
			fontView.getContext().startActivity(intent);
			// Each PostManager is notified on a separate thread, away from the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (PostManager postManager : PostManager.getPostManagers()) {
						OLog.d("Posting to %s", postManager.getClass().getSimpleName());
						postManager.postShareIfApplicable();
					}
				}
			}).start();
		}

	}
}
