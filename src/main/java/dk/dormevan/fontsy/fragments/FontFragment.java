/*
 * Shows the full font list and the controls around it. The fragment registers itself with the list
 * adapter to learn which set is chosen; a chosen id of Integer.MIN_VALUE shows the history button,
 * and any other id hides it. The lock button is hidden once the all-fonts bundle is purchased,
 * checked on every start. The host activity must implement ViewCreatedListener, which onAttach
 * enforces, and it is handed the list view and the title view once they exist.
 */
package dk.dormevan.fontsy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.controllers.FontStore;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.views.FontListView;

import unnamed.AllFonts;
import unnamed.SetChosenListener;
import unnamed.ViewCreatedListener;

public class FontFragment extends Fragment implements SetChosenListener {
    private FontListView fontListView;
    private ImageButton historyBtn, lockBtn;
    private TextView removeAdsTV;
    private ViewCreatedListener listener;

    /**
     * Only refreshLock checks this bundle.
     */
    private static final Font ALL_FONTS = new AllFonts();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching from the adapter stops it from calling onSetChosen on the buttons of a
        // destroyed view.
        fontListView.getFontAdapter().setOnSetChosenListener(null);
    }

    @Override
    public void onSetChosen(int id) {
        // Example: an id of Integer.MIN_VALUE makes the history button visible, while 0 or any
        // other id hides it.
        if (id == Integer.MIN_VALUE) {
            historyBtn.setVisibility(View.VISIBLE);
        } else {
            historyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call before the view exists, because lockBtn is still null and nothing happens; it
     * is public so the host can refresh the button after a purchase.
     */
    public void refreshLock() {
        if (lockBtn != null) {
            if (FontStore.isPurchased(ALL_FONTS)) {
                lockBtn.setVisibility(View.GONE);
            } else {
                lockBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public FontFragment() {
        // Required empty public constructor
    }

    public static FontFragment newInstance() {
        return new FontFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fontListView = (FontListView) view.findViewById(R.id.fragment_font_list_fontListView);
        fontListView.setFonts(Font.FONTS);
        fontListView.getFontAdapter().setOnSetChosenListener(this);
        historyBtn = (ImageButton) getView().findViewById(R.id.fragment_font_list_historyBtn);
        lockBtn = (ImageButton) getView().findViewById(R.id.fragment_font_list_lockBtn);

        // listener was set in onAttach, which runs before this method; the host receives two
        // calls, first the list view and then the title text view.
        listener.onViewCreated(fontListView);

        removeAdsTV = (TextView) view.findViewById(R.id.fragment_font_list_goUnlimitedTitle);
        listener.onViewCreated(removeAdsTV);

    }

    @Override
    public void onStart() {
        super.onStart();
        refreshLock();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrowing with a message makes the host's obligation clear; the fragment cannot
            // attach to any other activity.
            listener = (ViewCreatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnViewCreatedListener");
        }
    }
}
