// Stand-in for the Facebook SDK 3.x com.facebook.Request (the Graph API is not reached): a POST
// needs an open session holding "publish_actions"; the posts that go out are kept in POSTS.
package com.facebook;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Request {
    public static final List<Bundle> POSTS = new CopyOnWriteArrayList<Bundle>();

    private final Session session;
    private final Bundle parameters;
    private final HttpMethod method;

    /**
     * The graph path is ignored; GET and DELETE on an open session always succeed with no data.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method) {
        this.session = session;
        this.parameters = parameters;
        this.method = method;
    }

    public Response executeAndWait() {
        if (session == null || !session.isOpened()) {
            return new Response(new FacebookRequestError("Session is not open"));
        }
        if (method == HttpMethod.POST) {
            if (!session.getPermissions().contains("publish_actions")) {
                return new Response(new FacebookRequestError("Missing publish_actions permission"));
            }
            POSTS.add(parameters);
        }
        return new Response(null);
    }
}
