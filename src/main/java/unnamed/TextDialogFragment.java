/*
 * Keeps its text in the fragment's arguments Bundle under "text", so the text survives
 * re-creation. onCreateView reads it back from there and renders it as HTML.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.dormevan.fontsy.R;

/**
 * Dialog showing the "text" argument as HTML, with a logo hidden by default and a ViewStub that
 * subclasses fill.
 */
public class TextDialogFragment extends DialogFragment {

    public TextDialogFragment() {
    }

    /**
     * The caller supplies the fragment instance, so a subclass can be created with its text set
     * the same way.
     */
    public static TextDialogFragment newInstance(String text, TextDialogFragment fragment) {
        fragment.setText(text);
        return fragment;
    }

    public void setText(String text) {
        // Reuses any existing arguments so other keys stay, and adds "text" to them.
        final Bundle b = getArguments() == null ? new Bundle() : getArguments();
        b.putString("text", text);
        setArguments(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dialog_text, container, false);
        final TextView text = (TextView) v.findViewById(R.id.fragment_dialog_text_text);
        // setText must have run before the view is created, or getArguments() is null and this
        // throws a NullPointerException.
        text.setText(Html.fromHtml(getArguments().getString("text")));
        return v;
    }
}
