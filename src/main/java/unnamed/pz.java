package unnamed;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing until overridden.
 */
public class pz extends AnimatorListenerAdapter {
}
