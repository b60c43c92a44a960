// Stand-in for the Facebook SDK 3.x com.facebook.Session (a sign-in service, not rebuilt): no login
// screen; asking for permissions grants them at once, opens the session and tells the registered
// callbacks on the main thread, as the real session does after its login activity returns.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /**
     * One list serves every session in this stub, filled by UiLifecycleHelper, whereas the real
     * Session keeps its own callbacks through addCallback.
     */
    static final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();

    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void openForPublish(OpenRequest request) {
        grant(request.permissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        grant(request.permissions);
    }

    private void grant(List<String> requested) {
        // Repeated permissions are appended again, and once opened the session has no way to
        // close.
        permissions.addAll(requested);
        state = SessionState.OPENED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks) {
                    callback.call(Session.this, state, null);
                }
            }
        });
    }

    public static class OpenRequest {
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
