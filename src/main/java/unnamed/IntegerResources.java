/*
 * Integer ids for integer resources, as compile-time constants. The values do not follow
 * declaration order, and 2131296257 is not used.
 */
package unnamed;

public final class IntegerResources {
    public static final int abc_max_action_buttons = 2131296256;
    public static final int google_play_services_version = 2131296259;

    public static final int database_version = 2131296258;
}
