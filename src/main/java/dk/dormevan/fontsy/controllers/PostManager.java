/*
 * The base type for services that get a post after a share. getPostManagers builds the list once
 * and returns the same list after that; each manager decides for itself whether to post.
 */
package dk.dormevan.fontsy.controllers;

import java.util.ArrayList;
import java.util.List;

/**
 * A service that the app posts to after the user shared a text. Runs off the UI thread.
 */
public abstract class PostManager {

    private static List<PostManager> postManagers;

    /**
     * Synchronized lazy creation; the list holds one FacebookManager and is returned without being
     * copied.
     */
    public static synchronized List<PostManager> getPostManagers() {
        if (postManagers == null) {
            postManagers = new ArrayList<PostManager>();
            postManagers.add(new FacebookManager());
        }
        return postManagers;
    }

    /**
     * Posts about the share when this service allows it; blocking.
     */
    public abstract void postShareIfApplicable();
}
