// Stand-in for Google Play services' com.google.android.gms.plus.PlusOneButton (a sign-in
// service, not rebuilt): a plain "+1" button; a click hands the listener a VIEW intent for the URL
// it was initialized with.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    private String url;
    private OnPlusOneClickListener listener;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("+1");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0xd7, 0x3d, 0x32));
        label.setPadding(24, 12, 24, 12);
        addView(label);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing, while the library's button starts its own
                // +1 flow; a listener gets a VIEW intent for the URL, not the library's +1 intent.
                if (listener != null) {
                    listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }

    public void initialize(String url, OnPlusOneClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
        this.listener = listener;
    }
}
