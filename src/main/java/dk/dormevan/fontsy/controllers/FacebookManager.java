package dk.dormevan.fontsy.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

import dk.dormevan.fontsy.R;
import dk.dormevan.one.applications.OneApplication;

/**
 * Posts about Fontsy to the user's Facebook feed, once the session holds the publish permission.
 */
public class FacebookManager {
    static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    public boolean hasPermission() {
        final Session session = Session.getActiveSession();
        return session != null && session.isOpened()
                && session.getPermissions().containsAll(PERMISSIONS);
    }

    /**
     * Asks for the publish permission; the fragment's session callback hears when it is granted.
     */
    public void askForPermission(Fragment fragment) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(fragment, PERMISSIONS));
        } else {
            session = new Session(fragment.getActivity());
            Session.setActiveSession(session);
            session.openForPublish(new Session.OpenRequest(fragment).setPermissions(PERMISSIONS));
        }
    }

    /**
     * Blocks until the post is done, so it must run off the UI thread. True when it went out.
     */
    public boolean postFirst() {
        final Bundle params = new Bundle();
        params.putString("message", "Write in fancy fonts with Fontsy");
        params.putString("link", OneApplication.getApplication().getString(R.string.intent));
        return new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST)
                .executeAndWait().getError() == null;
    }
}
