package com.zenrifen.flashback.android;

public final class R {
    private R() {
    }

    public static final class id {
        public static int advanceWeb = 2131361870;
        public static int advance_index = 2131361871;
        public static int agree = 2131361872;
        public static int all_diversion = 2131361879;
        public static int all_no_diversion = 2131361880;
        public static int all_not_select = 2131361881;
        public static int app_recyclerview = 2131362109;
        public static int bottom_text = 2131362129;
        public static int close = 2131362167;
        public static int content = 2131362185;
        public static int dialog_webview = 2131362213;
        public static int facebook_login = 2131362303;
        public static int goBack = 2131362327;
        public static int google_login = 2131362329;
        public static int hint_message = 2131362341;
        public static int index_advance = 2131362356;
        public static int kefu = 2131362370;
        public static int mind_setting = 2131362427;
        public static int no_agree = 2131362488;
        public static int pay_advance = 2131362528;
        public static int progress_bar = 2131362541;
        public static int searchView = 2131362575;
        public static int select_app = 2131362587;
        public static int title = 2131362670;
        public static int title_bar = 2131362672;
        public static int twitter_login = 2131362693;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_index = 2131558428;
        public static int activity_login = 2131558429;
        public static int activity_pay = 2131558430;
        public static int activity_welcome = 2131558431;
        public static int appinfo_layout = 2131558490;
        public static int dialog_pay_error = 2131558517;
        public static int dialog_privacy_agreement = 2131558518;
        public static int pay_webview_show = 2131558650;
        public static int pay_webview_show_new = 2131558651;
        public static int webview_show = 2131558658;

        private layout() {
        }
    }

    public static final class drawable {
        public static int button_defaulted = 2131231059;
        public static int button_selected = 2131231060;
        public static int button_shpe = 2131231061;
        public static int ic_launcher_background = 2131231227;
        public static int ic_launcher_foreground = 2131231228;
        public static int search_shape = 2131231331;
        public static int shape_dialog_corners = 2131231332;
        public static int shpe = 2131231333;
        public static int shpe_agree_btn = 2131231334;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755011;
        public static int ic_launcher_round = 2131755012;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ae_agree = 2131951658;
        public static int ae_all_diversion = 2131951659;
        public static int ae_all_no_diversion = 2131951660;
        public static int ae_all_not_select = 2131951661;
        public static int ae_cancel_login = 2131951662;
        public static int ae_click_facebook = 2131951663;
        public static int ae_close = 2131951664;
        public static int ae_device_info = 2131951665;
        public static int ae_diversion_setting = 2131951666;
        public static int ae_kefu = 2131951667;
        public static int ae_login_fail = 2131951668;
        public static int ae_no_get_permission = 2131951669;
        public static int ae_pay_bug_content = 2131951670;
        public static int ae_pay_bug_hint = 2131951671;
        public static int ae_pay_cancel_content = 2131951672;
        public static int ae_pay_cancel_hint = 2131951673;
        public static int ae_pay_error_content = 2131951674;
        public static int ae_pay_error_hint = 2131951675;
        public static int ae_pay_normal_content = 2131951676;
        public static int ae_pay_normal_hint = 2131951677;
        public static int ae_permission_info = 2131951678;
        public static int ae_privacy_agree = 2131951679;
        public static int ae_privacy_no_agree = 2131951680;
        public static int ae_privacy_title = 2131951681;
        public static int ae_search = 2131951682;
        public static int ae_select_app = 2131951683;
        public static int ae_smart_setting = 2131951684;
        public static int app_name = 2131951745;
        public static int br_agree = 2131951756;
        public static int br_all_diversion = 2131951757;
        public static int br_all_no_diversion = 2131951758;
        public static int br_all_not_select = 2131951759;
        public static int br_cancel_login = 2131951760;
        public static int br_click_facebook = 2131951761;
        public static int br_close = 2131951762;
        public static int br_device_info = 2131951763;
        public static int br_diversion_setting = 2131951764;
        public static int br_kefu = 2131951765;
        public static int br_login_fail = 2131951766;
        public static int br_no_get_permission = 2131951767;
        public static int br_pay_bug_content = 2131951768;
        public static int br_pay_bug_hint = 2131951769;
        public static int br_pay_cancel_content = 2131951770;
        public static int br_pay_cancel_hint = 2131951771;
        public static int br_pay_error_content = 2131951772;
        public static int br_pay_error_hint = 2131951773;
        public static int br_pay_normal_content = 2131951774;
        public static int br_pay_normal_hint = 2131951775;
        public static int br_permission_info = 2131951776;
        public static int br_privacy_agree = 2131951777;
        public static int br_privacy_no_agree = 2131951778;
        public static int br_privacy_title = 2131951779;
        public static int br_search = 2131951780;
        public static int br_select_app = 2131951781;
        public static int br_smart_setting = 2131951782;
        public static int cn_agree = 2131951806;
        public static int cn_all_diversion = 2131951807;
        public static int cn_all_no_diversion = 2131951808;
        public static int cn_all_not_select = 2131951809;
        public static int cn_cancel_login = 2131951810;
        public static int cn_click_facebook = 2131951811;
        public static int cn_close = 2131951812;
        public static int cn_device_info = 2131951813;
        public static int cn_diversion_setting = 2131951814;
        public static int cn_kefu = 2131951815;
        public static int cn_login_fail = 2131951816;
        public static int cn_no_get_permission = 2131951817;
        public static int cn_pay_bug_content = 2131951818;
        public static int cn_pay_bug_hint = 2131951819;
        public static int cn_pay_cancel_content = 2131951820;
        public static int cn_pay_cancel_hint = 2131951821;
        public static int cn_pay_error_content = 2131951822;
        public static int cn_pay_error_hint = 2131951823;
        public static int cn_pay_normal_content = 2131951824;
        public static int cn_pay_normal_hint = 2131951825;
        public static int cn_permission_info = 2131951826;
        public static int cn_privacy_agree = 2131951827;
        public static int cn_privacy_no_agree = 2131951828;
        public static int cn_privacy_title = 2131951829;
        public static int cn_search = 2131951830;
        public static int cn_select_app = 2131951831;
        public static int cn_smart_setting = 2131951832;
        public static int com_crashlytics_android_build_id = 2131951833;
        public static int default_web_client_id = 2131951879;
        public static int en_agree = 2131951907;
        public static int en_all_diversion = 2131951908;
        public static int en_all_no_diversion = 2131951909;
        public static int en_all_not_select = 2131951910;
        public static int en_cancel_login = 2131951911;
        public static int en_click_facebook = 2131951912;
        public static int en_close = 2131951913;
        public static int en_device_info = 2131951914;
        public static int en_diversion_setting = 2131951915;
        public static int en_kefu = 2131951916;
        public static int en_login_fail = 2131951917;
        public static int en_no_get_permission = 2131951918;
        public static int en_pay_bug_content = 2131951919;
        public static int en_pay_bug_hint = 2131951920;
        public static int en_pay_cancel_content = 2131951921;
        public static int en_pay_cancel_hint = 2131951922;
        public static int en_pay_error_content = 2131951923;
        public static int en_pay_error_hint = 2131951924;
        public static int en_pay_normal_content = 2131951925;
        public static int en_pay_normal_hint = 2131951926;
        public static int en_permission_info = 2131951927;
        public static int en_privacy_agree = 2131951928;
        public static int en_privacy_no_agree = 2131951929;
        public static int en_privacy_title = 2131951930;
        public static int en_search = 2131951931;
        public static int en_select_app = 2131951932;
        public static int en_smart_setting = 2131951933;
        public static int es_agree = 2131951945;
        public static int es_all_diversion = 2131951946;
        public static int es_all_no_diversion = 2131951947;
        public static int es_all_not_select = 2131951948;
        public static int es_cancel_login = 2131951949;
        public static int es_click_facebook = 2131951950;
        public static int es_close = 2131951951;
        public static int es_device_info = 2131951952;
        public static int es_diversion_setting = 2131951953;
        public static int es_kefu = 2131951954;
        public static int es_login_fail = 2131951955;
        public static int es_no_get_permission = 2131951956;
        public static int es_pay_bug_content = 2131951957;
        public static int es_pay_bug_hint = 2131951958;
        public static int es_pay_cancel_content = 2131951959;
        public static int es_pay_cancel_hint = 2131951960;
        public static int es_pay_error_content = 2131951961;
        public static int es_pay_error_hint = 2131951962;
        public static int es_pay_normal_content = 2131951963;
        public static int es_pay_normal_hint = 2131951964;
        public static int es_permission_info = 2131951965;
        public static int es_privacy_agree = 2131951966;
        public static int es_privacy_no_agree = 2131951967;
        public static int es_privacy_title = 2131951968;
        public static int es_search = 2131951969;
        public static int es_select_app = 2131951970;
        public static int es_smart_setting = 2131951971;
        public static int facebook_app_id = 2131952026;
        public static int facebook_app_secret = 2131952027;
        public static int facebook_client_token = 2131952029;
        public static int fb_login_protocol_scheme = 2131952034;
        public static int gcm_defaultSenderId = 2131952131;
        public static int google_api_key = 2131952132;
        public static int google_app_id = 2131952133;
        public static int google_crash_reporting_api_key = 2131952134;
        public static int google_storage_bucket = 2131952135;
        public static int id_agree = 2131952138;
        public static int id_all_diversion = 2131952139;
        public static int id_all_no_diversion = 2131952140;
        public static int id_all_not_select = 2131952141;
        public static int id_cancel_login = 2131952142;
        public static int id_click_facebook = 2131952143;
        public static int id_close = 2131952144;
        public static int id_device_info = 2131952145;
        public static int id_diversion_setting = 2131952146;
        public static int id_kefu = 2131952147;
        public static int id_login_fail = 2131952148;
        public static int id_no_get_permission = 2131952149;
        public static int id_pay_bug_content = 2131952150;
        public static int id_pay_bug_hint = 2131952151;
        public static int id_pay_cancel_content = 2131952152;
        public static int id_pay_cancel_hint = 2131952153;
        public static int id_pay_error_content = 2131952154;
        public static int id_pay_error_hint = 2131952155;
        public static int id_pay_normal_content = 2131952156;
        public static int id_pay_normal_hint = 2131952157;
        public static int id_permission_info = 2131952158;
        public static int id_privacy_agree = 2131952159;
        public static int id_privacy_no_agree = 2131952160;
        public static int id_privacy_title = 2131952161;
        public static int id_search = 2131952162;
        public static int id_select_app = 2131952163;
        public static int id_smart_setting = 2131952164;
        public static int jp_agree = 2131952170;
        public static int jp_all_diversion = 2131952171;
        public static int jp_all_no_diversion = 2131952172;
        public static int jp_all_not_select = 2131952173;
        public static int jp_cancel_login = 2131952174;
        public static int jp_click_facebook = 2131952175;
        public static int jp_close = 2131952176;
        public static int jp_device_info = 2131952177;
        public static int jp_diversion_setting = 2131952178;
        public static int jp_kefu = 2131952179;
        public static int jp_login_fail = 2131952180;
        public static int jp_no_get_permission = 2131952181;
        public static int jp_pay_bug_content = 2131952182;
        public static int jp_pay_bug_hint = 2131952183;
        public static int jp_pay_cancel_content = 2131952184;
        public static int jp_pay_cancel_hint = 2131952185;
        public static int jp_pay_error_content = 2131952186;
        public static int jp_pay_error_hint = 2131952187;
        public static int jp_pay_normal_content = 2131952188;
        public static int jp_pay_normal_hint = 2131952189;
        public static int jp_permission_info = 2131952190;
        public static int jp_privacy_agree = 2131952191;
        public static int jp_privacy_no_agree = 2131952192;
        public static int jp_privacy_title = 2131952193;
        public static int jp_search = 2131952194;
        public static int jp_select_app = 2131952195;
        public static int jp_smart_setting = 2131952196;
        public static int my_agree = 2131952313;
        public static int my_all_diversion = 2131952314;
        public static int my_all_no_diversion = 2131952315;
        public static int my_all_not_select = 2131952316;
        public static int my_cancel_login = 2131952317;
        public static int my_click_facebook = 2131952318;
        public static int my_close = 2131952319;
        public static int my_device_info = 2131952320;
        public static int my_diversion_setting = 2131952321;
        public static int my_kefu = 2131952322;
        public static int my_login_fail = 2131952323;
        public static int my_no_get_permission = 2131952324;
        public static int my_pay_bug_content = 2131952325;
        public static int my_pay_bug_hint = 2131952326;
        public static int my_pay_cancel_content = 2131952327;
        public static int my_pay_cancel_hint = 2131952328;
        public static int my_pay_error_content = 2131952329;
        public static int my_pay_error_hint = 2131952330;
        public static int my_pay_normal_content = 2131952331;
        public static int my_pay_normal_hint = 2131952332;
        public static int my_permission_info = 2131952333;
        public static int my_privacy_agree = 2131952334;
        public static int my_privacy_no_agree = 2131952335;
        public static int my_privacy_title = 2131952336;
        public static int my_search = 2131952337;
        public static int my_select_app = 2131952338;
        public static int my_smart_setting = 2131952339;
        public static int project_id = 2131952440;
        public static int ru_agree = 2131952446;
        public static int ru_all_diversion = 2131952447;
        public static int ru_all_no_diversion = 2131952448;
        public static int ru_all_not_select = 2131952449;
        public static int ru_cancel_login = 2131952450;
        public static int ru_click_facebook = 2131952451;
        public static int ru_close = 2131952452;
        public static int ru_device_info = 2131952453;
        public static int ru_diversion_setting = 2131952454;
        public static int ru_kefu = 2131952455;
        public static int ru_login_fail = 2131952456;
        public static int ru_no_get_permission = 2131952457;
        public static int ru_pay_bug_content = 2131952458;
        public static int ru_pay_bug_hint = 2131952459;
        public static int ru_pay_cancel_content = 2131952460;
        public static int ru_pay_cancel_hint = 2131952461;
        public static int ru_pay_error_content = 2131952462;
        public static int ru_pay_error_hint = 2131952463;
        public static int ru_pay_normal_content = 2131952464;
        public static int ru_pay_normal_hint = 2131952465;
        public static int ru_permission_info = 2131952466;
        public static int ru_privacy_agree = 2131952467;
        public static int ru_privacy_no_agree = 2131952468;
        public static int ru_privacy_title = 2131952469;
        public static int ru_search = 2131952470;
        public static int ru_select_app = 2131952471;
        public static int ru_smart_setting = 2131952472;
        public static int th_agree = 2131952500;
        public static int th_all_diversion = 2131952501;
        public static int th_all_no_diversion = 2131952502;
        public static int th_all_not_select = 2131952503;
        public static int th_cancel_login = 2131952504;
        public static int th_click_facebook = 2131952505;
        public static int th_close = 2131952506;
        public static int th_device_info = 2131952507;
        public static int th_diversion_setting = 2131952508;
        public static int th_kefu = 2131952509;
        public static int th_login_fail = 2131952510;
        public static int th_no_get_permission = 2131952511;
        public static int th_pay_bug_content = 2131952512;
        public static int th_pay_bug_hint = 2131952513;
        public static int th_pay_cancel_content = 2131952514;
        public static int th_pay_cancel_hint = 2131952515;
        public static int th_pay_error_content = 2131952516;
        public static int th_pay_error_hint = 2131952517;
        public static int th_pay_normal_content = 2131952518;
        public static int th_pay_normal_hint = 2131952519;
        public static int th_permission_info = 2131952520;
        public static int th_privacy_agree = 2131952521;
        public static int th_privacy_no_agree = 2131952522;
        public static int th_privacy_title = 2131952523;
        public static int th_search = 2131952524;
        public static int th_select_app = 2131952525;
        public static int th_smart_setting = 2131952526;
        public static int tt_request_permission_descript_external_storage = 2131952622;
        public static int tt_request_permission_descript_location = 2131952623;
        public static int tt_request_permission_descript_read_phone_state = 2131952624;
        public static int tw_agree = 2131952660;
        public static int tw_all_diversion = 2131952661;
        public static int tw_all_no_diversion = 2131952662;
        public static int tw_all_not_select = 2131952663;
        public static int tw_cancel_login = 2131952664;
        public static int tw_click_facebook = 2131952665;
        public static int tw_close = 2131952666;
        public static int tw_device_info = 2131952667;
        public static int tw_diversion_setting = 2131952668;
        public static int tw_kefu = 2131952669;
        public static int tw_login_fail = 2131952670;
        public static int tw_no_get_permission = 2131952671;
        public static int tw_pay_bug_content = 2131952672;
        public static int tw_pay_bug_hint = 2131952673;
        public static int tw_pay_cancel_content = 2131952674;
        public static int tw_pay_cancel_hint = 2131952675;
        public static int tw_pay_error_content = 2131952676;
        public static int tw_pay_error_hint = 2131952677;
        public static int tw_pay_normal_content = 2131952678;
        public static int tw_pay_normal_hint = 2131952679;
        public static int tw_permission_info = 2131952680;
        public static int tw_privacy_agree = 2131952681;
        public static int tw_privacy_no_agree = 2131952682;
        public static int tw_privacy_title = 2131952683;
        public static int tw_search = 2131952684;
        public static int tw_select_app = 2131952685;
        public static int tw_smart_setting = 2131952686;
        public static int vn_agree = 2131952688;
        public static int vn_all_diversion = 2131952689;
        public static int vn_all_no_diversion = 2131952690;
        public static int vn_all_not_select = 2131952691;
        public static int vn_cancel_login = 2131952692;
        public static int vn_click_facebook = 2131952693;
        public static int vn_close = 2131952694;
        public static int vn_device_info = 2131952695;
        public static int vn_diversion_setting = 2131952696;
        public static int vn_kefu = 2131952697;
        public static int vn_login_fail = 2131952698;
        public static int vn_no_get_permission = 2131952699;
        public static int vn_pay_bug_content = 2131952700;
        public static int vn_pay_bug_hint = 2131952701;
        public static int vn_pay_cancel_content = 2131952702;
        public static int vn_pay_cancel_hint = 2131952703;
        public static int vn_pay_error_content = 2131952704;
        public static int vn_pay_error_hint = 2131952705;
        public static int vn_pay_normal_content = 2131952706;
        public static int vn_pay_normal_hint = 2131952707;
        public static int vn_permission_info = 2131952708;
        public static int vn_privacy_agree = 2131952709;
        public static int vn_privacy_no_agree = 2131952710;
        public static int vn_privacy_title = 2131952711;
        public static int vn_search = 2131952712;
        public static int vn_select_app = 2131952713;
        public static int vn_smart_setting = 2131952714;
        public static int web_client_id = 2131952721;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_FlashBackH5 = 2132017809;

        private style() {
        }
    }

    public static final class color {
        public static int background_titlebar = 2131099737;
        public static int black = 2131099738;
        public static int purple_200 = 2131100529;
        public static int purple_500 = 2131100530;
        public static int purple_700 = 2131100531;
        public static int teal_200 = 2131100545;
        public static int teal_700 = 2131100546;
        public static int white = 2131100565;

        private color() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148226;
        public static int provider_paths = 2132148229;

        private xml() {
        }
    }
}
