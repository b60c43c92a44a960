/*
 * A dialog with a text and two buttons, built on TextDialogFragment. Button labels and a logo flag
 * are stored in the arguments bundle under "ok", "no" and "logo". onCreateView fills the text
 * dialog's stub with the yes/no layout. onViewCreated reads the arguments and wires each button to
 * call the optional ConfirmListener and then dismiss. The listener is dropped in onDestroyView, so
 * callers register it again on each new view.
 */
package dk.dormevan.fontsy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import dk.dormevan.fontsy.R;

import unnamed.ConfirmListener;
import unnamed.TextDialogFragment;

public class YesNoFragment extends TextDialogFragment {

    ConfirmListener mListener;

    public void setOnUserChoiceListener(ConfirmListener listener) {
        mListener = listener;
    }


    /**
     * The cast requires TextDialogFragment.newInstance to return the YesNoFragment passed in; the
     * setters then add labels to its arguments.
     */
    public final static YesNoFragment newInstance(String text, String ok, String no) {
        final YesNoFragment frag =
                (YesNoFragment) TextDialogFragment.newInstance(text, new YesNoFragment());
        frag.setOkText(ok);
        frag.setNoText(no);
        frag.setLogo(false);
        return frag;
    }

    protected void setOkText(String string) {
        // Reuses the existing bundle or creates one; the platform allows setArguments only before
        // the fragment is added, so these setters belong to construction.
        final Bundle b = getArguments() == null ? new Bundle() : getArguments();
        b.putString("ok", string);
        setArguments(b);
    }

    protected void setNoText(String string) {
        final Bundle b = getArguments() == null ? new Bundle() : getArguments();
        b.putString("no", string);
        setArguments(b);
    }

    protected void setLogo(Boolean bool) {
        final Bundle b = getArguments() == null ? new Bundle() : getArguments();
        b.putBoolean("logo", bool);
        setArguments(b);
    }


    /**
     * Writes straight into getArguments, so it depends on TextDialogFragment.newInstance having
     * set a bundle; this variant also lets the caller show the logo.
     */
    public final static YesNoFragment newInstance(String text, String ok, String no, boolean logo) {
        final YesNoFragment frag =
                (YesNoFragment) TextDialogFragment.newInstance(text, new YesNoFragment());
        frag.setText(text);
        frag.getArguments().putString("ok", ok);
        frag.getArguments().putString("no", no);
        frag.getArguments().putBoolean("logo", logo);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // The text dialog's stub gets the yes/no layout here, so subclasses find the buttons
        // already inflated in onViewCreated.
        ViewStub stub = (ViewStub) v.findViewById(R.id.fragment_dialog_text_stub);
        stub.setLayoutResource(R.layout.stub_yes_no);
        stub.inflate();

        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        Button okBtn = (Button) view.findViewById(R.id.stub_yes_no_yesBtn);
        Button noBtn = (Button) view.findViewById(R.id.stub_yes_no_noBtn);

        // args must be non-null; a missing key leaves a button with null text.
        okBtn.setText(args.getString("ok"));
        noBtn.setText(args.getString("no"));

        // A missing key reads as false, so the logo keeps its layout visibility unless "logo" is
        // true.
        if (args.getBoolean("logo")) {
            View v = view.findViewById(R.id.fragment_dialog_text_logo);
            v.setVisibility(View.VISIBLE);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, but both buttons always dismiss, so onDismiss runs
                // after either choice.
                if (mListener != null) {
                    mListener.onOkClick();
                }
                dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNoClick();
                }
                dismiss();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so a recreated view needs setOnUserChoiceListener again, as
        // PlayFragment does in onViewCreated.
        mListener = null;
    }
}
