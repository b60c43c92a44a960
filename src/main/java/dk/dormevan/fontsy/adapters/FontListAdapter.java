/*
 * Binds each font to a FontView row, reusing recycled rows, and tracks which row is chosen.
 * setChosen stores the position, asks the list to rebind its visible rows and then tells the
 * listener. getView reads that position, ListStateManager's sharing flag and Rating to set each
 * row's chosen, sharing, gift and shadow state, and gives every font a hue from its position.
 */
package dk.dormevan.fontsy.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dk.dormevan.fontsy.controllers.ListStateManager;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.utils.Rating;
import dk.dormevan.fontsy.views.FontView;

import unnamed.SetChosenListener;

/**
 * The rows of the font list, one FontView a font. Integer.MIN_VALUE as the chosen position means
 * that no font is chosen.
 */
public class FontListAdapter extends BaseAdapter {

    private final Context context;
    private final Font[] fonts;
    private int chosen = Integer.MIN_VALUE;
    /**
     * The row last bound to the chosen position. It is null when that row was recycled for another
     * font or has not been bound yet, so getChosenView can return null even while a font is
     * chosen.
     */
    private FontView chosenView;
    private SetChosenListener setChosenListener;

    public FontListAdapter(Context context, Font[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Font getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getChosen() {
        return chosen;
    }

    /**
     * Passing Integer.MIN_VALUE clears the choice; on the rebind that follows, no row is chosen
     * and no row gets a shadow.
     */
    public void setChosen(int position) {
        chosen = position;
        notifyDataSetChanged();
        if (setChosenListener != null) {
            setChosenListener.onSetChosen(position);
        }
    }

    public FontView getChosenView() {
        return chosenView;
    }

    public void setOnSetChosenListener(SetChosenListener listener) {
        setChosenListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontView view = convertView instanceof FontView ? (FontView) convertView : new FontView(context);
        // A recycled view may have shown the chosen font before, so the reference is dropped when
        // the same view now shows another position.
        boolean isChosen = position == chosen;
        if (isChosen) {
            chosenView = view;
        } else if (view == chosenView) {
            chosenView = null;
        }
        // The order matters: the row's state fields are unset until setFont and setChosen ran.
        view.setFont(getItem(position));
        view.setChosen(isChosen);
        view.setSharing(isChosen && ListStateManager.isSharing());
        view.setGift(Rating.getFirstRemaining() != null);
        view.setShadow(chosen != Integer.MIN_VALUE && !isChosen);
        // Hues are spread evenly round the colour wheel: with 12 fonts, position 3 gets 3 * 360 /
        // 12 = 90 degrees, at fixed saturation and value.
        view.setColor(Color.HSVToColor(new float[]{(position * 360f / fonts.length) % 360f, 0.6f, 0.45f}));
        view.setText();
        return view;
    }
}
