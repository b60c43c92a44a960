/*
 * Integer ids for string resources, grouped by name prefix and listed in rising order as public
 * static final fields. Most are initialised inline, which makes them compile-time constants copied
 * into any class that uses them. Twelve others are blank finals filled in once by the static
 * initializer at the end of the class. Changing an inline value therefore needs every caller
 * recompiled, while a change to a static-block value is read at run time.
 */
package unnamed;

/**
 * Ids of the string resources.
 */
public final class StringResourceIds {
    /**
     * The abc_ group takes consecutive values, each one greater than the last, from 2131361792
     * through 2131361804.
     */
    public static final int abc_action_bar_home_description = 2131361792;
    public static final int abc_action_bar_up_description = 2131361793;
    public static final int abc_action_menu_overflow_description = 2131361794;
    public static final int abc_action_mode_done = 2131361795;
    public static final int abc_activity_chooser_view_see_all = 2131361796;
    public static final int abc_activitychooserview_choose_application = 2131361797;
    public static final int abc_searchview_description_clear = 2131361798;
    public static final int abc_searchview_description_query = 2131361799;
    public static final int abc_searchview_description_search = 2131361800;
    public static final int abc_searchview_description_submit = 2131361801;
    public static final int abc_searchview_description_voice = 2131361802;
    public static final int abc_shareactionprovider_share_with = 2131361803;
    public static final int abc_shareactionprovider_share_with_application = 2131361804;
    /**
     * action_settings takes the next value, 2131361805, continuing the run without a gap.
     */
    public static final int action_settings = 2131361805;
    /**
     * Blank final: with no initializer here, the static block must assign it exactly once or the
     * class fails to compile, and being non-constant it cannot serve as a switch case label.
     */
    public static final int amazon_store_app_link;
    /**
     * Its value, 2131361808, comes two steps after amazon_store_app_link's 2131361806, so no field
     * here uses 2131361807.
     */
    public static final int app_name;
    /**
     * This field and the next two take 2131361809 to 2131361811 in the static block, continuing
     * after app_name.
     */
    public static final int lanviren_api_key;
    public static final int lanviren_secret;
    public static final int bugsense_key;
    /**
     * The com_facebook_ group resumes inline values at 2131361812 and runs consecutively to
     * 2131361837.
     */
    public static final int com_facebook_choose_friends = 2131361812;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131361813;
    public static final int com_facebook_internet_permission_error_message = 2131361814;
    public static final int com_facebook_internet_permission_error_title = 2131361815;
    public static final int com_facebook_loading = 2131361816;
    public static final int com_facebook_loginview_cancel_action = 2131361817;
    public static final int com_facebook_loginview_log_in_button = 2131361818;
    public static final int com_facebook_loginview_log_out_action = 2131361819;
    public static final int com_facebook_loginview_log_out_button = 2131361820;
    public static final int com_facebook_loginview_logged_in_as = 2131361821;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131361822;
    public static final int com_facebook_logo_content_description = 2131361823;
    public static final int com_facebook_nearby = 2131361824;
    public static final int com_facebook_picker_done_button_text = 2131361825;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131361826;
    public static final int com_facebook_placepicker_subtitle_format = 2131361827;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131361828;
    public static final int com_facebook_requesterror_password_changed = 2131361829;
    public static final int com_facebook_requesterror_permissions = 2131361830;
    public static final int com_facebook_requesterror_reconnect = 2131361831;
    public static final int com_facebook_requesterror_relogin = 2131361832;
    public static final int com_facebook_requesterror_web_login = 2131361833;
    public static final int com_facebook_tooltip_default = 2131361834;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131361835;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131361836;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131361837;
    /**
     * The common_google_play_services_ and common_signin_ entries continue the run from 2131361838
     * to 2131361862.
     */
    public static final int common_google_play_services_enable_button = 2131361838;
    public static final int common_google_play_services_enable_text = 2131361839;
    public static final int common_google_play_services_enable_title = 2131361840;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131361841;
    public static final int common_google_play_services_install_button = 2131361842;
    public static final int common_google_play_services_install_text_phone = 2131361843;
    public static final int common_google_play_services_install_text_tablet = 2131361844;
    public static final int common_google_play_services_install_title = 2131361845;
    public static final int common_google_play_services_invalid_account_text = 2131361846;
    public static final int common_google_play_services_invalid_account_title = 2131361847;
    public static final int common_google_play_services_needs_enabling_title = 2131361848;
    public static final int common_google_play_services_network_error_text = 2131361849;
    public static final int common_google_play_services_network_error_title = 2131361850;
    public static final int common_google_play_services_notification_needs_installation_title = 2131361851;
    public static final int common_google_play_services_notification_needs_update_title = 2131361852;
    public static final int common_google_play_services_notification_ticker = 2131361853;
    public static final int common_google_play_services_unknown_issue = 2131361854;
    public static final int common_google_play_services_unsupported_date_text = 2131361855;
    public static final int common_google_play_services_unsupported_text = 2131361856;
    public static final int common_google_play_services_unsupported_title = 2131361857;
    public static final int common_google_play_services_update_button = 2131361858;
    public static final int common_google_play_services_update_text = 2131361859;
    public static final int common_google_play_services_update_title = 2131361860;
    public static final int common_signin_button_text = 2131361861;
    public static final int common_signin_button_text_long = 2131361862;
    /**
     * This field and the two after it are blank finals set to 2131361863, 2131361864 and
     * 2131361865 in the static block.
     */
    public static final int database_name;
    public static final int facebook_app_id;
    public static final int ga_tracking_id;
    /**
     * hello_world's 2131361867 leaves 2131361866 unused by any field in this class.
     */
    public static final int hello_world = 2131361867;
    public static final int intent_msg_action = 2131361868;
    public static final int intent_msg_category = 2131361869;
    public static final int json_data_consolidation_key = 2131361870;
    public static final int json_data_msg_key = 2131361871;
    public static final int json_data_time_key = 2131361872;
    /**
     * This field and the next two get 2131361873 to 2131361875 in the static block, between
     * json_data_time_key at 2131361872 and play_store_market_link at 2131361876.
     */
    public static final int mat_advertiser_id;
    public static final int mat_conversion_key;
    public static final int play_store_marked_app_link;
    public static final int play_store_market_link = 2131361876;
    /**
     * Set to 2131361877 in the static block, between play_store_market_link and server_url.
     */
    public static final int sender_id;
    public static final int server_url = 2131361878;
    public static final int tapjoy_app_id = 2131361879;
    public static final int tapjoy_secret_key = 2131361880;
    /**
     * Jumps to 2131361884 after tapjoy_secret_key's 2131361880, so no field here uses 2131361881
     * through 2131361883.
     */
    public static final int wallet_buy_button_place_holder = 2131361884;





    /**
     * The auth_client_ group runs from 2131361885 to 2131361890, the highest value in the class.
     */
    public static final int auth_client_needs_enabling_title = 2131361885;
    public static final int auth_client_needs_installation_title = 2131361886;
    public static final int auth_client_needs_update_title = 2131361887;
    public static final int auth_client_play_services_err_notification_msg = 2131361888;
    public static final int auth_client_requested_by_msg = 2131361889;
    public static final int auth_client_using_bad_version_title = 2131361890;

    static {
        // Runs once when the class is initialised, before any outside code can read these blank
        // finals; removing an assignment or adding a second one is a compile error.
        amazon_store_app_link = 2131361806;
        app_name = 2131361808;
        lanviren_api_key = 2131361809;
        lanviren_secret = 2131361810;
        bugsense_key = 2131361811;
        database_name = 2131361863;
        facebook_app_id = 2131361864;
        ga_tracking_id = 2131361865;
        mat_advertiser_id = 2131361873;
        mat_conversion_key = 2131361874;
        play_store_marked_app_link = 2131361875;
        // Last blank-final assignment; after it all twelve fields declared without initializers
        // are set.
        sender_id = 2131361877;
    }
}
