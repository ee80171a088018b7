package com.elvania.videospeed;

public final class R {
    private R() {
    }

    public static final class array {
        public static int fast_arrays = 2130903040;
        public static int slow_arrays = 2130903041;

        private array() {
        }
    }

    public static final class attr {
        public static int hori_listview_dividerWidth = 2130969141;

        private attr() {
        }
    }

    public static final class color {
        public static int background = 2131099677;
        public static int background_progress_color = 2131099682;
        public static int background_video_color = 2131099683;
        public static int black_translucent = 2131099684;
        public static int colorAccent = 2131099703;
        public static int colorPrimary = 2131099704;
        public static int colorPrimaryDark = 2131099705;
        public static int color_seektransperent_bg = 2131099706;
        public static int color_text = 2131099707;
        public static int color_text2 = 2131099708;
        public static int color_text_empty_output = 2131099709;
        public static int color_videoouter = 2131099710;
        public static int divider_color = 2131099764;
        public static int drawer_subitem_text_color = 2131099765;
        public static int drawer_text_color = 2131099766;
        public static int gnt_ad_green = 2131099771;
        public static int gnt_black = 2131099772;
        public static int gnt_blue = 2131099773;
        public static int gnt_gray = 2131099774;
        public static int gnt_green = 2131099775;
        public static int gnt_outline = 2131099776;
        public static int gnt_red = 2131099777;
        public static int gnt_test_background_color = 2131099778;
        public static int gnt_test_background_color_2 = 2131099779;
        public static int gnt_white = 2131099780;
        public static int line_button = 2131099783;
        public static int line_color = 2131099784;
        public static int progress_color = 2131100449;
        public static int red = 2131100450;
        public static int selected_color = 2131100457;
        public static int shadow_color = 2131100458;
        public static int text_color_1_new = 2131100465;
        public static int text_color_2_new = 2131100466;
        public static int top_bottom = 2131100469;
        public static int white = 2131100470;

        private color() {
        }
    }

    public static final class dimen {
        public static int banner_height = 2131165266;
        public static int banner_width = 2131165267;
        public static int btn_play_pause_size = 2131165270;
        public static int detail_text_size = 2131165333;
        public static int frames_video_height = 2131165339;
        public static int gnt_ad_indicator_bar_height = 2131165340;
        public static int gnt_ad_indicator_bottom_margin = 2131165341;
        public static int gnt_ad_indicator_height = 2131165342;
        public static int gnt_ad_indicator_text_size = 2131165343;
        public static int gnt_ad_indicator_top_margin = 2131165344;
        public static int gnt_ad_indicator_width = 2131165345;
        public static int gnt_default_margin = 2131165346;
        public static int gnt_media_view_weight = 2131165347;
        public static int gnt_medium_cta_button_height = 2131165348;
        public static int gnt_medium_template_bottom_weight = 2131165349;
        public static int gnt_medium_template_top_weight = 2131165350;
        public static int gnt_no_margin = 2131165351;
        public static int gnt_no_size = 2131165352;
        public static int gnt_small_cta_button_height = 2131165353;
        public static int gnt_text_row_weight = 2131165354;
        public static int gnt_text_size_large = 2131165355;
        public static int gnt_text_size_small = 2131165356;
        public static int leaderboard_height = 2131165367;
        public static int leaderboard_width = 2131165368;
        public static int mrect_height = 2131165794;
        public static int mrect_width = 2131165795;
        public static int native_main_image_height = 2131165994;
        public static int sample_text_size = 2131166010;
        public static int skyscraper_height = 2131166011;
        public static int skyscraper_width = 2131166012;
        public static int spinner_text_size = 2131166013;
        public static int title_size = 2131166016;
        public static int vidspeed_seek_hw = 2131166025;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int add_song = 2131230840;
        public static int album_default = 2131230843;
        public static int app_icon = 2131230844;
        public static int background_seekbar = 2131230847;
        public static int camera = 2131230856;
        public static int circular_progress_bar = 2131230857;
        public static int cross = 2131230877;
        public static int default_music = 2131230878;
        public static int edit = 2131230884;
        public static int fast_icon = 2131230885;
        public static int feedback = 2131230886;
        public static int first_image = 2131230887;
        public static int first_screen_more_icon = 2131230888;
        public static int firstsreenbgimage = 2131230889;
        public static int gallery = 2131230890;
        public static int gnt_outline_shape = 2131230891;
        public static int gnt_rounded_corners_shape = 2131230892;
        public static int ic_action_search = 2131230895;
        public static int ic_add_shpae = 2131230896;
        public static int ic_aduio_edit = 2131230897;
        public static int ic_cancel_shape = 2131230905;
        public static int ic_delete_white_24dp = 2131230908;
        public static int ic_ic_add_audio = 2131230909;
        public static int ic_launcher_background = 2131230911;
        public static int ic_launcher_foreground = 2131230912;
        public static int ic_more = 2131230916;
        public static int ic_my_studio = 2131230921;
        public static int ic_oval_shape = 2131230922;
        public static int ic_search = 2131230923;
        public static int ic_select_camera = 2131230925;
        public static int ic_select_video_shape = 2131230926;
        public static int ic_share_white_24dp = 2131230927;
        public static int ic_studio_shape = 2131230928;
        public static int icon_seek_bar = 2131230929;
        public static int icon_video = 2131230930;
        public static int icon_video_pause_black = 2131230931;
        public static int icon_video_play_black = 2131230932;
        public static int icon_video_selected = 2131230933;
        public static int icon_video_unselected = 2131230934;
        public static int info = 2131230936;
        public static int line_shape = 2131230937;
        public static int main_done = 2131230949;
        public static int music_background = 2131230997;
        public static int music_thumbbar = 2131230998;
        public static int my_studio = 2131230999;
        public static int pause = 2131231014;
        public static int pause_audio = 2131231015;
        public static int play = 2131231016;
        public static int play_audio = 2131231017;
        public static int purchase = 2131231018;
        public static int rate = 2131231019;
        public static int rate_love = 2131231020;
        public static int rate_star = 2131231021;
        public static int search = 2131231022;
        public static int seek_thumb_normal_play = 2131231023;
        public static int seekb = 2131231024;
        public static int seekleft = 2131231025;
        public static int seekright = 2131231026;
        public static int select_video = 2131231027;
        public static int select_video_gradiant = 2131231028;
        public static int share = 2131231029;
        public static int slow_icon = 2131231030;
        public static int speedbar = 2131231031;
        public static int star = 2131231032;
        public static int thumb_trim = 2131231034;
        public static int video_trim_handle = 2131231037;
        public static int videorange_leftthumb = 2131231038;
        public static int videorange_rightthumb = 2131231039;

        private drawable() {
        }
    }

    public static final class id {
        public static int CancleButton = 2131296260;
        public static int DoneButton = 2131296261;
        public static int MainadView = 2131296264;
        public static int ad_advertiser = 2131296335;
        public static int ad_app_icon = 2131296336;
        public static int ad_attribution = 2131296337;
        public static int ad_body = 2131296338;
        public static int ad_call_to_action = 2131296339;
        public static int ad_choices_container = 2131296340;
        public static int ad_headline = 2131296341;
        public static int ad_icon = 2131296342;
        public static int ad_media = 2131296343;
        public static int ad_notification_view = 2131296344;
        public static int ad_price = 2131296345;
        public static int ad_stars = 2131296346;
        public static int ad_store = 2131296347;
        public static int ad_unit = 2131296348;
        public static int ad_view = 2131296349;
        public static int ads_container = 2131296353;
        public static int audio_volume = 2131296366;
        public static int background = 2131296371;
        public static int btnDeleteView = 2131296388;
        public static int btn_cancel = 2131296389;
        public static int btn_done = 2131296390;
        public static int btn_edit = 2131296391;
        public static int btn_more = 2131296392;
        public static int btn_play_pause = 2131296393;
        public static int btn_rate = 2131296394;
        public static int cancelBtn = 2131296398;
        public static int cb_mute = 2131296401;
        public static int cb_trim = 2131296402;
        public static int content = 2131296425;
        public static int cta = 2131296433;
        public static int duration = 2131296468;
        public static int edit_query = 2131296474;
        public static int edt_search = 2131296476;
        public static int fast_motion = 2131296488;
        public static int feedback_btn = 2131296489;
        public static int finishBtn = 2131296494;
        public static int handlerTop = 2131296516;
        public static int headline = 2131296518;
        public static int htab_appbar = 2131296525;
        public static int htab_maincontent = 2131296526;
        public static int htab_toolbar = 2131296527;
        public static int icon = 2131296528;
        public static int icon_video_play = 2131296531;
        public static int image = 2131296535;
        public static int image_frame = 2131296536;
        public static int img_add_audio = 2131296537;
        public static int img_delete = 2131296538;
        public static int img_search = 2131296539;
        public static int img_share = 2131296540;
        public static int inflate_allsong_imgSongThumb = 2131296544;
        public static int inflate_allsong_row = 2131296545;
        public static int inflate_allsong_textsongArtisName = 2131296546;
        public static int inflate_allsong_textsongname = 2131296547;
        public static int input_layout_search = 2131296549;
        public static int itemAddAudio = 2131296554;
        public static int itemDelete = 2131296555;
        public static int itemEdit = 2131296556;
        public static int itemShare = 2131296557;
        public static int layout = 2131296562;
        public static int layout_surface_view = 2131296563;
        public static int left_pointer = 2131296566;
        public static int linear_add_audio = 2131296572;
        public static int linear_seek = 2131296573;
        public static int linear_select_camera = 2131296574;
        public static int linear_select_studio = 2131296575;
        public static int linear_select_video = 2131296576;
        public static int linear_volume = 2131296577;
        public static int linearbottem = 2131296578;
        public static int mid_pointer = 2131296608;
        public static int mmmmmmm = 2131296611;
        public static int mplayer_curpos = 2131296619;
        public static int mplayer_layout_magic_id = 2131296620;
        public static int mplayer_maxpos = 2131296621;
        public static int mplayer_progress = 2131296622;
        public static int mplayer_seekbar = 2131296623;
        public static int nativeAdBody = 2131296648;
        public static int nativeAdCallToAction = 2131296649;
        public static int nativeAdSocialContext = 2131296650;
        public static int native_ad_body = 2131296651;
        public static int native_ad_call_to_action = 2131296652;
        public static int native_ad_container = 2131296653;
        public static int native_ad_icon = 2131296654;
        public static int native_ad_media = 2131296655;
        public static int native_ad_social_context = 2131296656;
        public static int native_ad_sponsored_label = 2131296657;
        public static int native_ad_title = 2131296658;
        public static int native_ad_view = 2131296659;
        public static int native_cta = 2131296660;
        public static int native_icon_image = 2131296661;
        public static int native_main_image = 2131296662;
        public static int native_outer_view = 2131296663;
        public static int native_privacy_information_icon_image = 2131296664;
        public static int native_text = 2131296665;
        public static int native_title = 2131296666;
        public static int play_pause = 2131296717;
        public static int previewMsg = 2131296722;
        public static int primary = 2131296723;
        public static int progressBar = 2131296724;
        public static int progressLayout = 2131296725;
        public static int radioButton1 = 2131296729;
        public static int radioButton2 = 2131296730;
        public static int radioButton3 = 2131296731;
        public static int radioGroup = 2131296732;
        public static int radio_with_audio = 2131296733;
        public static int radio_with_mute = 2131296734;
        public static int radio_without_audio = 2131296735;
        public static int rangeSeekbar = 2131296736;
        public static int rating_bar = 2131296737;
        public static int recycler_allSongs = 2131296740;
        public static int relative_layout = 2131296741;
        public static int relative_layout_error = 2131296742;
        public static int right_pointer = 2131296748;
        public static int row_two = 2131296752;
        public static int rv_bucket = 2131296753;
        public static int rv_video = 2131296754;
        public static int secondary = 2131296775;
        public static int seekLayout = 2131296776;
        public static int seek_relative = 2131296777;
        public static int slow_motion = 2131296791;
        public static int socialContext = 2131296796;
        public static int speed_seek = 2131296801;
        public static int spinner_fast = 2131296802;
        public static int spinner_slow = 2131296803;
        public static int sseekbar_relative = 2131296813;
        public static int textView1 = 2131296847;
        public static int textView2 = 2131296848;
        public static int textView3 = 2131296849;
        public static int textView4 = 2131296850;
        public static int textView5 = 2131296851;
        public static int textprogress = 2131296861;
        public static int thumb = 2131296862;
        public static int timeLineBar = 2131296864;
        public static int title = 2131296865;
        public static int trimmer_view = 2131296883;
        public static int tv_diff = 2131296884;
        public static int tv_error = 2131296885;
        public static int tv_max = 2131296886;
        public static int tv_min = 2131296887;
        public static int tv_songname = 2131296888;
        public static int videoView1 = 2131296895;
        public static int video_loader = 2131296896;
        public static int video_shoot_tip = 2131296897;
        public static int video_thumb_listview = 2131296898;
        public static int video_view = 2131296899;
        public static int video_volume = 2131296900;
        public static int videoplaybtn = 2131296901;
        public static int videoplayer = 2131296902;
        public static int videorage_leftthumb_time = 2131296903;
        public static int videorage_mid = 2131296904;
        public static int videorage_rightthumb_time = 2131296905;
        public static int videoviewParent = 2131296906;
        public static int volume_seek = 2131296915;
        public static int windowedseekbar = 2131296918;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_allsongs = 2131492892;
        public static int activity_bucket = 2131492893;
        public static int activity_home_new = 2131492894;
        public static int activity_in_app = 2131492895;
        public static int activity_launcher = 2131492896;
        public static int activity_main = 2131492897;
        public static int activity_multivolume = 2131492898;
        public static int activity_player = 2131492899;
        public static int activity_searchvideo = 2131492900;
        public static int activity_segment_player = 2131492901;
        public static int activity_selected_audio_only = 2131492902;
        public static int activity_trimmer = 2131492903;
        public static int activity_video = 2131492904;
        public static int activity_video_speed_new = 2131492905;
        public static int activity_vidspeed = 2131492906;
        public static int ad_unified = 2131492907;
        public static int ad_unified_list = 2131492908;
        public static int ad_unified_list_ui = 2131492909;
        public static int ads_item = 2131492911;
        public static int dialog_progress = 2131492930;
        public static int dialog_trim_audio = 2131492931;
        public static int facebook_native_sample = 2131492932;
        public static int item_bucket = 2131492935;
        public static int item_bucket_list = 2131492936;
        public static int item_song = 2131492937;
        public static int layout_rating_dialog = 2131492938;
        public static int media_item = 2131492958;
        public static int media_item_list = 2131492959;
        public static int mplayer = 2131492960;
        public static int native_ad_layout_1 = 2131492993;
        public static int native_ad_list_item = 2131492994;
        public static int native_ad_small_template_view = 2131492995;
        public static int native_ad_unit = 2131492996;
        public static int spinner_item = 2131493006;
        public static int video_thumb_itme_layout = 2131493008;
        public static int video_trimmer_view = 2131493009;
        public static int videoplayer_activity = 2131493010;
        public static int videorange_seekbar_view = 2131493011;

        private layout() {
        }
    }

    public static final class menu {
        public static int custom_menu = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_attribution = 2131886107;
        public static int admob_App_Id = 2131886108;
        public static int admob_Banner_Id = 2131886109;
        public static int admob_Interstitial_Id = 2131886110;
        public static int admob_Native_advanced_Id = 2131886111;
        public static int app_name = 2131886113;
        public static int cancel = 2131886128;
        public static int crrupted_file_msg = 2131886152;
        public static int default_web_client_id = 2131886153;
        public static int dialog_action_no = 2131886154;
        public static int dialog_action_yes = 2131886155;
        public static int dialog_text_delete = 2131886156;
        public static int dialog_title_delete = 2131886157;
        public static int dialog_title_licenses = 2131886158;
        public static int dialog_title_rename = 2131886159;
        public static int dialog_title_share = 2131886160;
        public static int error_purchage_text = 2131886163;
        public static int facebook_ads_color = 2131886167;
        public static int facebook_native_ads_id = 2131886168;
        public static int firebase_database_url = 2131886172;
        public static int gallery_CamerarecordingsfolderName = 2131886173;
        public static int gallery_CamerarecordingsvideoOrImageName = 2131886174;
        public static int gallery_recording_cancle = 2131886175;
        public static int gallery_recording_failed = 2131886176;
        public static int gcm_defaultSenderId = 2131886177;
        public static int google_api_key = 2131886178;
        public static int google_app_id = 2131886179;
        public static int google_crash_reporting_api_key = 2131886180;
        public static int google_storage_bucket = 2131886181;
        public static int icon_desc = 2131886184;
        public static int image_desc = 2131886185;
        public static int inapp_msg = 2131886186;
        public static int item_already_purchage_text = 2131886187;
        public static int learn_more = 2131886189;
        public static int native_icon_image = 2131886292;
        public static int native_main_image = 2131886293;
        public static int native_privacy_information_icon_image = 2131886295;
        public static int ok = 2131886306;
        public static int permission_rationale_message = 2131886312;
        public static int permission_rationale_title = 2131886313;
        public static int problem_inapp_billing_text = 2131886314;
        public static int project_id = 2131886315;
        public static int purchase_text = 2131886316;
        public static int share_chooser_title = 2131886328;
        public static int share_intent_text = 2131886329;
        public static int sponsored = 2131886332;
        public static int successfully_purchage_text = 2131886334;
        public static int successfully_restored_purchage_text = 2131886335;
        public static int vidspeed_priview_msg = 2131886336;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951627;
        public static int AppTheme_AdAttribution = 2131951628;
        public static int MyEditTextTheme = 2131951929;
        public static int RadioButtonStyle = 2131951944;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131952165;
        public static int Theme_MyDialog = 2131952251;
        public static int Video_Trim_SeekBar = 2131952366;
        public static int full_screen_dialog = 2131952751;

        private style() {
        }
    }

    public static final class styleable {
        public static int HorizontalListView_android_divider = 1;
        public static int HorizontalListView_android_fadingEdgeLength = 0;
        public static int HorizontalListView_android_requiresFadingEdge = 2;
        public static int HorizontalListView_hori_listview_dividerWidth = 3;
        public static int[] HorizontalListView = {16842976, 16843049, 16843685, 2130969141};

        private styleable() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2132082690;

        private xml() {
        }
    }
}
