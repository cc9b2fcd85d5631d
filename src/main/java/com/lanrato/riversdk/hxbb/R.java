package com.lanrato.riversdk.hxbb;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int social_types = 2130837505;

        private array() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131034183;
        public static final int colorPrimary = 2131034184;
        public static final int colorPrimaryDark = 2131034185;
        public static final int text_color = 2131034338;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099726;
        public static final int activity_vertical_margin = 2131099727;
        public static final int params_text_width = 2131100343;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back = 2131165313;
        public static final int ic_launcher = 2131165514;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_37games = 2131230805;
        public static final int btn_back = 2131230809;
        public static final int btn_cancel = 2131230810;
        public static final int btn_commit = 2131230812;
        public static final int btn_global = 2131230815;
        public static final int btn_gm99 = 2131230816;
        public static final int btn_gmthai = 2131230817;
        public static final int btn_jp37 = 2131230818;
        public static final int btn_kr37 = 2131230819;
        public static final int btn_ok = 2131230822;
        public static final int btn_reset_params = 2131230826;
        public static final int btn_save = 2131230827;
        public static final int btn_ujoy = 2131230833;
        public static final int btn_vgm = 2131230834;
        public static final int edit_awardid = 2131230873;
        public static final int edit_image_path = 2131230874;
        public static final int edit_link = 2131230875;
        public static final int edit_roleid = 2131230877;
        public static final int edit_rolename = 2131230878;
        public static final int edit_serverid = 2131230879;
        public static final int edit_title = 2131230880;
        public static final int edt_product_id = 2131230881;
        public static final int edt_role_id = 2131230882;
        public static final int edt_role_level = 2131230883;
        public static final int edt_role_name = 2131230884;
        public static final int edt_server_id = 2131230885;
        public static final int ll_content = 2131230983;
        public static final int ll_share_image = 2131230992;
        public static final int ll_share_image_with_award = 2131230993;
        public static final int ll_share_link = 2131230994;
        public static final int rb_share_image = 2131231040;
        public static final int rb_share_image_with_award = 2131231041;
        public static final int rb_share_link = 2131231042;
        public static final int rg_share_type = 2131231050;
        public static final int sdk_auto_login_btn = 2131231074;
        public static final int sdk_chat_btn = 2131231075;
        public static final int sdk_config_params_btn = 2131231076;
        public static final int sdk_enterserver_btn = 2131231077;
        public static final int sdk_facebook_invite_friends_btn = 2131231078;
        public static final int sdk_facebook_share_btn = 2131231079;
        public static final int sdk_facebook_share_link_btn = 2131231080;
        public static final int sdk_facebook_social_btn = 2131231081;
        public static final int sdk_faq_btn = 2131231082;
        public static final int sdk_fb_bind_btn = 2131231083;
        public static final int sdk_fb_login_btn = 2131231084;
        public static final int sdk_fb_share_btn = 2131231085;
        public static final int sdk_fb_unbind_btn = 2131231086;
        public static final int sdk_game_helper_btn = 2131231087;
        public static final int sdk_game_info = 2131231088;
        public static final int sdk_getSkuDetail_btn = 2131231089;
        public static final int sdk_get_fb_friends_info_btn = 2131231090;
        public static final int sdk_gp_bind_btn = 2131231091;
        public static final int sdk_gp_login_btn = 2131231092;
        public static final int sdk_gp_unbind_btn = 2131231093;
        public static final int sdk_guest_login_btn = 2131231094;
        public static final int sdk_has_login_btn = 2131231095;
        public static final int sdk_huawei_login_btn = 2131231096;
        public static final int sdk_kakao_share_btn = 2131231097;
        public static final int sdk_level_report_btn = 2131231098;
        public static final int sdk_line_share_link_btn = 2131231099;
        public static final int sdk_login_btn = 2131231100;
        public static final int sdk_logout_btn = 2131231101;
        public static final int sdk_message_box = 2131231102;
        public static final int sdk_messenger_share_link_btn = 2131231103;
        public static final int sdk_open_link_btn = 2131231104;
        public static final int sdk_package_name = 2131231105;
        public static final int sdk_profile_btn = 2131231106;
        public static final int sdk_recharge_btn = 2131231107;
        public static final int sdk_share_btn = 2131231108;
        public static final int sdk_show_naver_btn = 2131231109;
        public static final int sdk_switch_btn = 2131231110;
        public static final int sdk_tw_bind_btn = 2131231111;
        public static final int sdk_tw_login_btn = 2131231112;
        public static final int sdk_tw_unbind_btn = 2131231113;
        public static final int sdk_user_center_btn = 2131231114;
        public static final int sdk_web_floatview_btn = 2131231115;
        public static final int spinner_socialtype = 2131231134;

        private id() {
        }
    }

    public static final class layout {
        public static final int demo_main_activity = 2131427364;
        public static final int dialog_input_role = 2131427365;
        public static final int games37_demo_main_activity = 2131427387;
        public static final int global_demo_main_activity = 2131427388;
        public static final int gm99_demo_main_activity = 2131427389;
        public static final int gmthai_demo_main_activity = 2131427390;
        public static final int jp37_demo_main_activity = 2131427402;
        public static final int kr37_demo_main_activity = 2131427403;
        public static final int layout_share_params = 2131427404;
        public static final int params_config_activity = 2131427440;
        public static final int ujoy_demo_main_activity = 2131427474;
        public static final int vgm_demo_main_activity = 2131427475;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131624002;
        public static final int com_crashlytics_android_build_id = 2131624004;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131820545;
        public static final int provider_paths = 2131820546;

        private xml() {
        }
    }
}
