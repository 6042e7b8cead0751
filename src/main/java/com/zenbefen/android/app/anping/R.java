package com.zenbefen.android.app.anping;

/**
 * Holds the generated resource ID constants.
 */
public final class R {
    public static final class styleable {
        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int ActionBar_title = 0;
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_overlay = 2;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int ExpandableTextView_expanded = 0;
        public static final int ExpandableTextView_minLines = 1;
        public static final int FancyCoverFlow_unselectedAlpha = 0;
        public static final int FancyCoverFlow_unselectedSaturation = 1;
        public static final int FancyCoverFlow_unselectedScale = 2;
        public static final int FancyCoverFlow_maxRotation = 3;
        public static final int FancyCoverFlow_scaleDownGravity = 4;
        public static final int FancyCoverFlow_actionDistance = 5;
        public static final int HogeActionBar_actionbarStyle = 0;
        public static final int HogeActionBar_height = 1;
        public static final int HogeActionBar_background = 2;
        public static final int HogeActionBar_titleColor = 3;
        public static final int HogeActionBar_dividerColor = 4;
        public static final int HogeActionBar_dividerVisible = 5;
        public static final int HogeActionBar_titleTextSize = 6;
        public static final int HogeActionBar_titleGravity = 7;
        public static final int HogeActionBar_leftPadding = 8;
        public static final int HogeActionBar_rightPadding = 9;
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_overScrollHeader = 3;
        public static final int ListView_overScrollFooter = 4;
        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_keep_top_left = 2;
        public static final int RoundAngleImageView_keep_top_right = 3;
        public static final int SlidingMenu_slidemode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int View_id = 0;
        public static final int View_tag = 1;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_padding = 4;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingTop = 6;
        public static final int View_paddingRight = 7;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingStart = 9;
        public static final int View_paddingEnd = 10;
        public static final int View_focusable = 11;
        public static final int View_focusableInTouchMode = 12;
        public static final int View_visibility = 13;
        public static final int View_fitsSystemWindows = 14;
        public static final int View_scrollbars = 15;
        public static final int View_scrollbarStyle = 16;
        public static final int View_isScrollContainer = 17;
        public static final int View_fadeScrollbars = 18;
        public static final int View_scrollbarFadeDuration = 19;
        public static final int View_scrollbarDefaultDelayBeforeFade = 20;
        public static final int View_scrollbarSize = 21;
        public static final int View_scrollbarThumbHorizontal = 22;
        public static final int View_scrollbarThumbVertical = 23;
        public static final int View_scrollbarTrackHorizontal = 24;
        public static final int View_scrollbarTrackVertical = 25;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
        public static final int View_fadingEdge = 28;
        public static final int View_requiresFadingEdge = 29;
        public static final int View_fadingEdgeLength = 30;
        public static final int View_nextFocusLeft = 31;
        public static final int View_nextFocusRight = 32;
        public static final int View_nextFocusUp = 33;
        public static final int View_nextFocusDown = 34;
        public static final int View_nextFocusForward = 35;
        public static final int View_clickable = 36;
        public static final int View_longClickable = 37;
        public static final int View_saveEnabled = 38;
        public static final int View_filterTouchesWhenObscured = 39;
        public static final int View_drawingCacheQuality = 40;
        public static final int View_keepScreenOn = 41;
        public static final int View_duplicateParentState = 42;
        public static final int View_minHeight = 43;
        public static final int View_minWidth = 44;
        public static final int View_soundEffectsEnabled = 45;
        public static final int View_hapticFeedbackEnabled = 46;
        public static final int View_contentDescription = 47;
        public static final int View_onClick = 48;
        public static final int View_overScrollMode = 49;
        public static final int View_alpha = 50;
        public static final int View_translationX = 51;
        public static final int View_translationY = 52;
        public static final int View_transformPivotX = 53;
        public static final int View_transformPivotY = 54;
        public static final int View_rotation = 55;
        public static final int View_rotationX = 56;
        public static final int View_rotationY = 57;
        public static final int View_scaleX = 58;
        public static final int View_scaleY = 59;
        public static final int View_verticalScrollbarPosition = 60;
        public static final int View_layerType = 61;
        public static final int View_layoutDirection = 62;
        public static final int View_textDirection = 63;
        public static final int View_textAlignment = 64;
        public static final int View_importantForAccessibility = 65;
        public static final int View_accessibilityFocusable = 66;
        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int XlistView_headerImage = 1;
        public static final int XlistView_headerMarginTop = 0;
        public static final int XlistView_headerProgressBar = 2;
        public static final int[] AbsListView = {
                2130772086, 2130772087, 2130772088,
                2130772089, 2130772090, 2130772091,
                2130772092, 2130772093, 2130772094,
                2130772095, 2130772096
        };
        public static final int[] ActionBar = {
                2130772102
        };
        public static final int[] CircleImageView = {
                2130771973, 2130771974, 2130771975
        };
        public static final int[] DragSortListView = {
                2130771985, 2130771986,
                2130771987, 2130771988,
                2130771989, 2130771990, 2130771991,
                2130771992, 2130771993,
                2130771994, 2130771995, 2130771996,
                2130771997, 2130771998, 2130771999,
                2130772000, 2130772001,
                2130772002
        };
        public static final int[] ExpandableTextView = {
                2130771982, 2130771983
        };
        public static final int[] FancyCoverFlow = {
                2130771976, 2130771977,
                2130771978, 2130771979,
                2130771980, 2130771981
        };
        public static final int[] HogeActionBar = {
                2130772103, 2130772104, 2130772105,
                2130772106, 2130772107, 2130772108,
                2130772109, 2130772110, 2130772111,
                2130772112
        };
        public static final int[] ListView = {
                2130772097, 2130772098,
                2130772099, 2130772100,
                2130772101
        };
        public static final int[] PinterestLikeAdapterView = {
                2130772005, 2130772006,
                2130772007, 2130772008
        };
        public static final int[] RoundAngleImageView = {
                2130771969, 2130771970, 2130771971,
                2130771972
        };
        public static final int[] SlidingMenu = {
                2130772113, 2130772114, 2130772115,
                2130772116, 2130772117, 2130772118,
                2130772119, 2130772120,
                2130772121, 2130772122, 2130772123,
                2130772124, 2130772125, 2130772126
        };
        public static final int[] View = {
                2130772009, 2130772010, 2130772011, 2130772012,
                2130772013, 2130772014, 2130772015,
                2130772016, 2130772017, 2130772018,
                2130772019, 2130772020, 2130772021,
                2130772022, 2130772023, 2130772024,
                2130772025, 2130772026,
                2130772027, 2130772028,
                2130772029, 2130772030,
                2130772031, 2130772032,
                2130772033, 2130772034,
                2130772035,
                2130772036, 2130772037,
                2130772038, 2130772039,
                2130772040, 2130772041, 2130772042,
                2130772043, 2130772044, 2130772045,
                2130772046, 2130772047,
                2130772048, 2130772049,
                2130772050, 2130772051, 2130772052,
                2130772053, 2130772054,
                2130772055, 2130772056, 2130772057,
                2130772058, 2130772059, 2130772060,
                2130772061, 2130772062,
                2130772063, 2130772064, 2130772065,
                2130772066, 2130772067, 2130772068,
                2130772069, 2130772070,
                2130772071, 2130772072, 2130772073,
                2130772074, 2130772075
        };
        public static final int[] ViewGroup = {
                2130772076, 2130772077,
                2130772078, 2130772079,
                2130772080, 2130772081,
                2130772082, 2130772083,
                2130772084, 2130772085
        };
        public static final int[] ViewfinderView = new int[0];
        public static final int[] XlistView = {
                2130771968, 2130772127,
                2130772128
        };
    }

    public static final class xml {
        public static final int preferences = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int DashboardButton = 2131230722;
        public static final int ActionBar = 2131230723;
        public static final int ActionBarItem = 2131230724;
        public static final int ActionBarHomeItem = 2131230725;
        public static final int ActionBarHomeLogo = 2131230726;
        public static final int ActionBarProgressBar = 2131230727;
        public static final int umeng_xp_grad_but = 2131230728;
        public static final int umeng_xp_download_but = 2131230729;
        public static final int umeng_xp_more_but = 2131230730;
        public static final int umeng_xp_dialog_but = 2131230731;
        public static final int umeng_xp_dialog_download = 2131230732;
        public static final int umeng_xp_dialog_cancel = 2131230733;
        public static final int umeng_xp_dialog_download_window = 2131230734;
        public static final int umeng_xp_dialog_animations = 2131230735;
        public static final int HogeActionBar = 2131230736;
        public static final int MMTheme_DataSheet = 2131230738;
        public static final int DataSheetAnimation = 2131230737;
        public static final int MMButton = 2131230739;
        public static final int MMLineButton = 2131230740;
        public static final int MMLineActionButton = 2131230741;
        public static final int AnimBottom = 2131230742;
        public static final int AnimTop = 2131230743;
        public static final int AnimRight = 2131230744;
        public static final int AnimScale = 2131230745;
        public static final int CommunityDialogStyle = 2131230747;
        public static final int MyDialogStyle = 2131230746;
        public static final int DialogStyleForShareTypeTwo = 2131230748;
        public static final int MyDialogStyleBottom = 2131230749;
        public static final int GRTNDetailTheme = 2131230750;
        public static final int MyCommunityReplyStyleBottom = 2131230751;
        public static final int MyDialogStyleRight = 2131230752;
        public static final int ModulePading = 2131230753;
        public static final int ProgressBar_Mini = 2131230754;
        public static final int popAnimationFade = 2131230755;
        public static final int CustomdialogAnimation = 2131230756;
        public static final int MMAlertdialogAnimation = 2131230757;
        public static final int like_toast_dialog_style = 2131230758;
        public static final int ewm_capture_result_all_result_style = 2131230759;
        public static final int ewm_capture_result_btn_style = 2131230760;
        public static final int czUserCenterItemStyle = 2131230761;
        public static final int czUserCenterItemImgStyle = 2131230762;
        public static final int czUserCenterItemTextStyle = 2131230763;
        public static final int czxzUserCenterItemarrawStyle = 2131230764;
        public static final int xzUserCenterItemStyle = 2131230765;
        public static final int xzUserCenterItemImgStyle = 2131230767;
        public static final int xzUserCenterItemTextStyle = 2131230768;
        public static final int zjUserCenterItemStyle = 2131230766;
        public static final int zjUserCenterItemLineStyle = 2131230770;
        public static final int zjUserCenterItemTextStyle = 2131230769;
        public static final int setting_button_style_cz = 2131230771;
        public static final int setting_slide_item = 2131230772;
        public static final int setting_item = 2131230773;
        public static final int setting_slide_right_text = 2131230774;
        public static final int setting_slide_left_text = 2131230775;
        public static final int setting_button_style2 = 2131230776;
        public static final int settingItemText = 2131230777;
        public static final int settingItemText2 = 2131230778;
        public static final int settingTextStyle = 2131230779;
        public static final int login_new_btn = 2131230780;
        public static final int login_new_edit = 2131230781;
        public static final int login_new_edit_text = 2131230782;
        public static final int login_new_text = 2131230783;
        public static final int login_new_line = 2131230784;
        public static final int login_new_send_tv_wrap = 2131230785;
        public static final int version_support_stytle = 2131230786;
        public static final int CardPading = 2131230787;
        public static final int Card_AD_ModulePading = 2131230789;
        public static final int home_item_style = 2131230788;
        public static final int vod_newdetail_list_item_brief_style = 2131230790;
        public static final int WelComeTheme = 2131230791;
        public static final int AnimationActivity = 2131230792;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int action_settings = 2131165406;
        public static final int app_ok = 2131165299;
        public static final int app_cancel = 2131165300;
        public static final int app_continue = 2131165301;
        public static final int app_tip = 2131165302;
        public static final int app_send = 2131165303;
        public static final int app_set = 2131165304;
        public static final int app_save = 2131165305;
        public static final int app_delete = 2131165306;
        public static final int app_nextstep = 2131165307;
        public static final int app_prevstep = 2131165308;
        public static final int app_finish = 2131165309;
        public static final int app_find = 2131165310;
        public static final int app_edit = 2131165311;
        public static final int app_back = 2131165298;
        public static final int exit_confirm = 2131165297;
        public static final int exit_tip = 2131165296;
        public static final int confirm_exit_system = 2131165295;
        public static final int font_path = 2131165331;
        public static final int error_connection = 2131165316;
        public static final int audio_playing_tip = 2131165321;
        public static final int create_comment_success = 2131165322;
        public static final int create_comment_wait = 2131165323;
        public static final int create_comment_fail = 2131165324;
        public static final int create_comment_content = 2131165325;
        public static final int create_comment_error = 2131165326;
        public static final int add_favor_success = 2131165327;
        public static final int add_favor_fail = 2131165328;
        public static final int download_fail = 2131165314;
        public static final int auth_success = 2131165339;
        public static final int auth_failed = 2131165338;
        public static final int cancle_auth = 2131165337;
        public static final int errcode_success = 2131165343;
        public static final int errcode_cancel = 2131165344;
        public static final int errcode_deny = 2131165345;
        public static final int errcode_unknown = 2131165346;
        public static final int bind_email_tip = 2131165619;
        public static final int bind_tel_text = 2131165378;
        public static final int confirm_tel_text = 2131165379;
        public static final int error_confirm_code = 2131165389;
        public static final int error_tel = 2131165382;
        public static final int bind_success = 2131165386;
        public static final int bind_fail = 2131165387;
        public static final int binding = 2131165388;
        public static final int bind_top_text = 2131165384;
        public static final int confirm_code = 2131165383;
        public static final int download_success = 2131165672;
        public static final int choose_confirm = 2131165629;
        public static final int all_submit = 2131165642;
        public static final int detail_submit = 2131165643;
        public static final int delete_file = 2131165655;
        public static final int choose_video = 2131165648;
        public static final int choose_record = 2131165647;
        public static final int choose_pic = 2131165649;
        public static final int bind_mobile = 2131165587;
        public static final int email_plat = 2131165365;
        public static final int delete_preview = 2131165355;
        public static final int delete_location = 2131165366;
        public static final int email_code_input_hint = 2131165620;
        public static final int indentify_input = 2131165622;
        public static final int getui_appid = 2131165667;
        public static final int getui_appkey = 2131165668;
        public static final int getui_appsecret = 2131165669;
        public static final int appname = 2131165415;
        public static final int baidu_key = 2131165661;
        public static final int avos_appid = 2131165664;
        public static final int avos_appkey = 2131165665;
        public static final int avos_channel_name = 2131165666;
        public static final int UMUpdateTitle = 2131165265;
        public static final int UMBreak_Network = 2131165264;
        public static final int UMNewVersion = 2131165266;
        public static final int UMUpdateContent = 2131165267;
        public static final int UMUpdateSize = 2131165268;
        public static final int UMTargetSize = 2131165269;
        public static final int UMGprsCondition = 2131165270;
        public static final int UMUpdateNow = 2131165271;
        public static final int UMNotNow = 2131165273;
        public static final int UMIgnore = 2131165274;
        public static final int UMToast_IsUpdating = 2131165275;
        public static final int UMDialog_InstallAPK = 2131165276;
        public static final int UMAppUpdate = 2131165272;
        public static final int UMUpdateCheck = 2131165277;
        public static final int bg_manager = 2131165549;
        public static final int checkin_already = 2131165550;
        public static final int copy_link_to_clipboard = 2131165195;
        public static final int cant_save_pic = 2131165199;
        public static final int change = 2131165625;
        public static final int confirm_hint = 2131165598;
        public static final int confirm_pwd = 2131165579;
        public static final int email = 2131165574;
        public static final int email_change_mobile = 2131165616;
        public static final int email_confirm = 2131165628;
        public static final int exit_login = 2131165586;
        public static final int avoscloud_feedback_app_name = 2131165407;
        public static final int avoscloud_feedback_thread_activity_title = 2131165408;
        public static final int avoscloud_feedback_send_text = 2131165409;
        public static final int avoscloud_feedback_new_item = 2131165410;
        public static final int forget_mark = 2131165604;
        public static final int forget_pwd = 2131165601;
        public static final int copy_successfully = 2131165198;
        public static final int cancel_label = 2131165405;
        public static final int download_finished_but_cant_read_picture_file = 2131165192;
        public static final int hello_world = 2131165186;
        public static final int confirm_now = 2131165626;
        public static final int confirm = 2131165621;
        public static final int app_picker_name = 2131165416;
        public static final int bookmark_picker_name = 2131165417;
        public static final int button_add_calendar = 2131165418;
        public static final int button_add_contact = 2131165419;
        public static final int button_back = 2131165420;
        public static final int button_book_search = 2131165421;
        public static final int button_cancel = 2131165422;
        public static final int button_clipboard_empty = 2131165423;
        public static final int button_custom_product_search = 2131165424;
        public static final int button_dial = 2131165425;
        public static final int button_done = 2131165426;
        public static final int button_email = 2131165427;
        public static final int button_get_directions = 2131165428;
        public static final int button_google_shopper = 2131165429;
        public static final int button_mms = 2131165430;
        public static final int button_ok = 2131165431;
        public static final int button_open_browser = 2131165432;
        public static final int button_product_search = 2131165433;
        public static final int button_read_book = 2131165434;
        public static final int button_search_book_contents = 2131165435;
        public static final int button_share_app = 2131165436;
        public static final int button_share_bookmark = 2131165437;
        public static final int button_share_by_email = 2131165438;
        public static final int button_share_by_sms = 2131165439;
        public static final int button_share_clipboard = 2131165440;
        public static final int button_share_contact = 2131165441;
        public static final int button_show_map = 2131165442;
        public static final int button_sms = 2131165443;
        public static final int button_web_search = 2131165444;
        public static final int button_wifi = 2131165445;
        public static final int contents_contact = 2131165446;
        public static final int contents_email = 2131165447;
        public static final int contents_location = 2131165448;
        public static final int contents_phone = 2131165449;
        public static final int contents_sms = 2131165450;
        public static final int contents_text = 2131165451;
        public static final int history_clear_text = 2131165452;
        public static final int history_email_title = 2131165453;
        public static final int history_send = 2131165454;
        public static final int history_title = 2131165455;
        public static final int actionbar_activity_not_found = 2131165228;
        public static final int avoscloud_feedback_input_hint = 2131165411;
        public static final int avoscloud_feedback_contact_hint = 2131165412;
        public static final int avoscloud_feedback_just_now = 2131165413;
        public static final int avoscloud_feedback_select_image = 2131165414;
        public static final int ewm_capture_result_header_text = 2131165538;
        public static final int ewm_outlink_key = 2131165539;
        public static final int ewm_send = 2131165540;
        public static final int ewm_rescan = 2131165541;
        public static final int ewm_web_sou = 2131165542;
        public static final int ewm_shop_sou = 2131165543;
        public static final int ewm_open_link = 2131165544;
        public static final int ewm_conn_net = 2131165545;
        public static final int ewm_source_data = 2131165546;
        public static final int ewm_start_scan = 2131165547;
    }

}
