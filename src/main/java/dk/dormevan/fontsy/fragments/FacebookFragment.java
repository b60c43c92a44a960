/*
 * Offers a free font in exchange for sharing the app on Facebook. A Facebook SDK login button and
 * the session callback both lead to publishFirst. publishFirst asks FacebookManager for permission
 * when it is missing; otherwise it posts on a worker thread. It then returns to the main thread to
 * start FacebookActivity for result with code 7000 and dismiss the dialog. Every lifecycle
 * callback is forwarded to a UiLifecycleHelper so the SDK session stays in step with the fragment.
 */
package dk.dormevan.fontsy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

import dk.dormevan.fontsy.R;
import dk.dormevan.fontsy.activities.FacebookActivity;
import dk.dormevan.fontsy.controllers.FacebookManager;
import dk.dormevan.fontsy.fonts.Font;
import dk.dormevan.fontsy.fonts.Knots;
import dk.dormevan.fontsy.models.FacebookOption;

public class FacebookFragment extends SharingFragment {

    /**
     * getFreeFont returns this font, so SharingFragment.isEnabled hides the offer once it has been
     * purchased.
     */
    private static final Font TO_UNLOCK = new Knots();
    private static final FacebookOption FACEBOOK_OPTION = new FacebookOption();
    /**
     * Shared by all instances: set true when the view is created and false again only through
     * dismiss() in this class.
     */
    public static boolean isOpen = false;

    private UiLifecycleHelper uiHelper;

    @Override
    public int getRequestCode() {
        // The base constructor registers the instance in SharingFragment.map under this code, and
        // publishFirst uses it for startActivityForResult; it must stay distinct from 5000
        // (Twitter) and 9000 (+1), or that map entry is replaced.
        return 7000;
    }

    @Override
    public Font getFreeFont() {
        return TO_UNLOCK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.facebook_option_view;
    }

    @Override
    public void dismiss() {
        isOpen = false;
        super.dismiss();
    }

    @Override
    public Intent getIntent() {
        // Builds the share intent through FACEBOOK_OPTION from a fixed link whose query carries
        // referral parameters.
        return FACEBOOK_OPTION.getIntent("http://share.example/app&referrer=utm_source%3Dfacebook%26utm_medium%3Dfreefont");
    }

    @Override
    protected void onOkClick() {
    }

    private boolean pendingPublishReauthorization = false;
    /**
     * Called through uiHelper when the session state changes; only an opened state with no
     * exception starts publishing, and closed or failed changes are ignored.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (exception == null) {
                if (state.isOpened()) {
                    publishFirst();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created here, because onResume, onPause, onActivityResult, onSaveInstanceState
        // and onDestroy all use uiHelper without a null check.
        uiHelper = new UiLifecycleHelper(getActivity(), callback);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isOpen = true;
        super.onViewCreated(view, savedInstanceState);
        // okView is inflated by SharingFragment.onViewCreated, so the super call has to come first
        // or this lookup fails.
        LoginButton authButton = (LoginButton) okView.findViewById(R.id.authButton);

        // Ties the login flow to this fragment, so its activity result arrives in onActivityResult
        // and reaches uiHelper.
        authButton.setFragment(this);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publishFirst checks permission itself, so a click without permission becomes a
                // permission request.
                publishFirst();
            }
        });
    }

    FacebookManager facebookManager = new FacebookManager();

    /**
     * Must run on the main thread, since it touches the fragment and the permission flow before it
     * hands the network work to a new thread.
     */
    final void publishFirst() {
        // Without permission it only requests it and returns; publishing happens only when the
        // session callback later reports an opened session or the button is pressed again.
        if (!facebookManager.hasPermission()) {
            facebookManager.askForPermission(this);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(getActivity(), FacebookActivity.class);
                // postFirst blocks on the worker thread; its boolean becomes the resultCode extra:
                // RESULT_OK on success, RESULT_CANCELED otherwise.
                if (facebookManager.postFirst()) {
                    // publish with success
                    intent.putExtra("resultCode", Activity.RESULT_OK);
                } else {
                    // error during publishing
                    intent.putExtra("resultCode", Activity.RESULT_CANCELED);
                }

                // The result and the dismissal run on the main thread. The fragment may be
                // detached by the time posting ends, and then no result activity is started.
                // dismiss() still runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().startActivityForResult(intent, getRequestCode());
                        }
                        // Clearing the listener first stops SharingFragment.onDismiss from
                        // reporting onDismissed for a share that already ran; onRated is not
                        // called on this path.
                        mRatingListener = null;
                        dismiss();
                    }
                });
            }
        }).start();
    }


    @Override
    public String getMessage() {
        return "Share Fontsy on Facebook and you will receive a <b>f\u044f\u0454\u0454 f\u03c3\u0438\u0442</b>";
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public boolean isEnabled() {
        // Both the base purchase check and FACEBOOK_OPTION's availability must hold.
        return super.isEnabled() && FACEBOOK_OPTION.isAvailable();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes login results to the SDK, which may then fire the session callback and publish.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pendingPublishReauthorization",
                pendingPublishReauthorization);
        uiHelper.onSaveInstanceState(outState);
    }
}
