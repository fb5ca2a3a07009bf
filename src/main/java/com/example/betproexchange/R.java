package com.example.betproexchange;

/**
 * aapt-generated file which defines application resource IDs.
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int fade_in = 0x7f01001c;
  }

  public static final class attr {
    private attr() {}

    public static final int colorBackground = 0x7f040104;
  }

  public static final class color {
    private color() {}

    public static final int accent = 0x7f060019;
    public static final int accentColor = 0x7f06001a;
    public static final int backgroundColor = 0x7f06001f;
    public static final int background_color = 0x7f060020;
    public static final int black = 0x7f060025;
    public static final int blackStroke = 0x7f060026;
    public static final int blue = 0x7f060027;
    public static final int buttonColor = 0x7f060032;
    public static final int buttonTextColor = 0x7f060033;
    public static final int button_primary = 0x7f060036;
    public static final int cardBackground = 0x7f060039;
    public static final int colorAccent = 0x7f06003e;
    public static final int colorBackground = 0x7f06003f;
    public static final int colorPrimary = 0x7f060040;
    public static final int darkGray = 0x7f06004c;
    public static final int darkGreen = 0x7f06004d;
    public static final int darkGrey = 0x7f06004e;
    public static final int dark_blue = 0x7f06004f;
    public static final int dark_green = 0x7f060050;
    public static final int dividerColor = 0x7f06007b;
    public static final int error = 0x7f06007c;
    public static final int errorColor = 0x7f06007d;
    public static final int error_color = 0x7f06007e;
    public static final int googleColor = 0x7f06008a;
    public static final int gray = 0x7f06008b;
    public static final int gray_button = 0x7f06008c;
    public static final int gray_divider = 0x7f06008d;
    public static final int green = 0x7f06008e;
    public static final int grey = 0x7f06008f;
    public static final int hintTextColor = 0x7f060092;
    public static final int holo_blue_dark = 0x7f060093;
    public static final int ic_launcher_background = 0x7f060094;
    public static final int inactiveTextColor = 0x7f060095;
    public static final int info_color = 0x7f060096;
    public static final int instaColor = 0x7f060097;
    public static final int lightGray = 0x7f060098;
    public static final int light_gray = 0x7f060099;
    public static final int milkyWhite = 0x7f0602ee;
    public static final int onBackground = 0x7f060329;
    public static final int onError = 0x7f06032a;
    public static final int onPrimary = 0x7f06032b;
    public static final int onSecondary = 0x7f06032c;
    public static final int onSurface = 0x7f06032d;
    public static final int overlayLightGray = 0x7f06032e;
    public static final int overlayWhite = 0x7f06032f;
    public static final int overlay_gray = 0x7f060330;
    public static final int primary = 0x7f060331;
    public static final int primaryColor = 0x7f060332;
    public static final int primaryDark = 0x7f060333;
    public static final int primaryVariant = 0x7f060334;
    public static final int primary_color = 0x7f060335;
    public static final int primary_dark = 0x7f060336;
    public static final int primary_light = 0x7f060339;
    public static final int purple_500 = 0x7f060340;
    public static final int purple_700 = 0x7f060341;
    public static final int red = 0x7f060342;
    public static final int secondary = 0x7f060345;
    public static final int secondaryColor = 0x7f060346;
    public static final int secondary_color = 0x7f060347;
    public static final int secondary_dark = 0x7f060348;
    public static final int semi_transparent_black = 0x7f06034d;
    public static final int statusPending = 0x7f06034e;
    public static final int statusRejected = 0x7f06034f;
    public static final int statusSuccess = 0x7f060350;
    public static final int successColor = 0x7f060351;
    public static final int success_color = 0x7f060352;
    public static final int surface = 0x7f060353;
    public static final int surface_color = 0x7f060354;
    public static final int textColor = 0x7f06035b;
    public static final int textHint = 0x7f06035c;
    public static final int textPrimary = 0x7f06035d;
    public static final int textSecondary = 0x7f06035e;
    public static final int text_on_primary = 0x7f06035f;
    public static final int text_on_secondary = 0x7f060360;
    public static final int text_primary = 0x7f060361;
    public static final int text_secondary = 0x7f060362;
    public static final int transparent = 0x7f060365;
    public static final int warning_color = 0x7f060368;
    public static final int white = 0x7f060369;
    public static final int whiteWithBlackStroke = 0x7f06036a;
    public static final int yellow_highlights = 0x7f06036b;
  }

  public static final class dimen {
    private dimen() {}

    public static final int button_elevation = 0x7f070054;
    public static final int button_height = 0x7f070055;
    public static final int button_margin = 0x7f070056;
    public static final int button_padding = 0x7f070057;
    public static final int card_corner_radius = 0x7f070058;
    public static final int card_elevation = 0x7f070059;
    public static final int card_margin = 0x7f07005a;
    public static final int card_padding = 0x7f07005b;
    public static final int default_padding = 0x7f070068;
    public static final int icon_padding = 0x7f0700c8;
    public static final int icon_size_large = 0x7f0700c9;
    public static final int icon_size_medium = 0x7f0700ca;
    public static final int input_margin = 0x7f0700cb;
    public static final int input_padding = 0x7f0700cc;
    public static final int overlay_elevation = 0x7f070347;
    public static final int progress_size = 0x7f070348;
    public static final int section_margin_bottom = 0x7f070349;
    public static final int section_margin_top = 0x7f07034a;
    public static final int text_size_large = 0x7f07034b;
    public static final int text_size_medium = 0x7f07034c;
    public static final int text_size_small = 0x7f07034d;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ad_placeholder = 0x7f080077;
    public static final int bank_of_khyber = 0x7f08007a;
    public static final int baseline_arrow_back_24 = 0x7f08007b;
    public static final int betpro_exchange_ad = 0x7f08007c;
    public static final int bg_chip = 0x7f08007d;
    public static final int bg_chip_filled = 0x7f08007e;
    public static final int bg_chip_soft = 0x7f08007f;
    public static final int bg_google_icon = 0x7f080080;
    public static final int bg_history_green = 0x7f080081;
    public static final int bg_history_red = 0x7f080082;
    public static final int border_button = 0x7f080083;
    public static final int button_background = 0x7f08008c;
    public static final int button_border_green = 0x7f08008d;
    public static final int button_border_red = 0x7f08008e;
    public static final int card_background = 0x7f08008f;
    public static final int cell_border = 0x7f080090;
    public static final int circle_background = 0x7f080091;
    public static final int corners = 0x7f0800a5;
    public static final int custom_cursor = 0x7f0800a6;
    public static final int divider_vertical = 0x7f0800ac;
    public static final int dubai_islamic = 0x7f0800ad;
    public static final int easypaisa_microfinance = 0x7f0800ae;
    public static final int edit_text_background = 0x7f0800af;
    public static final int edit_text_bg = 0x7f0800b0;
    public static final int error_card = 0x7f0800b1;
    public static final int error_image = 0x7f0800b2;
    public static final int header_border = 0x7f080106;
    public static final int ic_alfalah = 0x7f080107;
    public static final int ic_alhabib = 0x7f080108;
    public static final int ic_allied = 0x7f080109;
    public static final int ic_askari = 0x7f08010b;
    public static final int ic_back = 0x7f08010c;
    public static final int ic_bank = 0x7f08010d;
    public static final int ic_betpro = 0x7f08010e;
    public static final int ic_bop = 0x7f08010f;
    public static final int ic_broken_image = 0x7f080110;
    public static final int ic_calendar = 0x7f080111;
    public static final int ic_change_password = 0x7f080118;
    public static final int ic_close = 0x7f08011b;
    public static final int ic_copy = 0x7f08011c;
    public static final int ic_dashboard = 0x7f08011d;
    public static final int ic_deposit = 0x7f08011e;
    public static final int ic_easypaisa = 0x7f08011f;
    public static final int ic_email = 0x7f080120;
    public static final int ic_error = 0x7f080121;
    public static final int ic_faysal = 0x7f080122;
    public static final int ic_google = 0x7f080123;
    public static final int ic_hash = 0x7f080124;
    public static final int ic_hbl = 0x7f080125;
    public static final int ic_image_placeholder = 0x7f080126;
    public static final int ic_jazzcash = 0x7f080127;
    public static final int ic_jsbank = 0x7f080128;
    public static final int ic_logout = 0x7f08012a;
    public static final int ic_mcb = 0x7f08012e;
    public static final int ic_meezan = 0x7f08012f;
    public static final int ic_menu = 0x7f080130;
    public static final int ic_mobilink = 0x7f080131;
    public static final int ic_nayapay = 0x7f080136;
    public static final int ic_notification = 0x7f080137;
    public static final int ic_password = 0x7f080138;
    public static final int ic_payment = 0x7f080139;
    public static final int ic_profile = 0x7f08013a;
    public static final int ic_profile_placeholder = 0x7f08013b;
    public static final int ic_receipt_long = 0x7f08013c;
    public static final int ic_sadapay = 0x7f08013d;
    public static final int ic_save = 0x7f08013e;
    public static final int ic_search = 0x7f08013f;
    public static final int ic_soneri = 0x7f080141;
    public static final int ic_standard = 0x7f080142;
    public static final int ic_time = 0x7f080143;
    public static final int ic_upaisa = 0x7f080144;
    public static final int ic_upload = 0x7f080145;
    public static final int ic_user = 0x7f080146;
    public static final int ic_verified = 0x7f080147;
    public static final int national_bank = 0x7f080182;
    public static final int password_icon = 0x7f080191;
    public static final int placeholder_image = 0x7f080192;
    public static final int popup_background = 0x7f080193;
    public static final int profile_image_border = 0x7f080194;
    public static final int rounded_background = 0x7f080195;
    public static final int rounded_button = 0x7f080196;
    public static final int rounded_button_google = 0x7f080197;
    public static final int rounded_button_gray = 0x7f080198;
    public static final int rounded_button_green = 0x7f080199;
    public static final int rounded_button_holo_blue = 0x7f08019a;
    public static final int rounded_button_red = 0x7f08019b;
    public static final int rounded_card = 0x7f08019c;
    public static final int rounded_dialog = 0x7f08019d;
    public static final int rounded_edittext = 0x7f08019e;
    public static final int rounded_fade_button = 0x7f08019f;
    public static final int rounded_header_background = 0x7f0801a0;
    public static final int rounded_image = 0x7f0801a1;
    public static final int rounded_input = 0x7f0801a2;
    public static final int rounded_overlay = 0x7f0801a3;
    public static final int rounded_popup = 0x7f0801a4;
    public static final int rounded_spinner = 0x7f0801a5;
    public static final int rounded_spinner_dropdown = 0x7f0801a6;
    public static final int rounded_text_input = 0x7f0801a7;
    public static final int rounded_white_bg = 0x7f0801a8;
    public static final int selected_tab_background = 0x7f0801a9;
    public static final int smart_button_background = 0x7f0801aa;
    public static final int spinner_dropdown_bg = 0x7f0801ab;
    public static final int testpix = 0x7f0801ad;
    public static final int title_border = 0x7f0801ae;
    public static final int transparent_double_border = 0x7f0801b1;
    public static final int united_bank = 0x7f0801b2;
    public static final int white_cell_border = 0x7f0801b3;
  }

  public static final class font {
    private font() {}

    public static final int font = 0x7f090000;
  }

  public static final class id {
    private id() {}

    public static final int backgroundOverlay = 0x7f0a005c;
    public static final int bankIcon = 0x7f0a005d;
    public static final int bankListView = 0x7f0a005e;
    public static final int bankName = 0x7f0a005f;
    public static final int bankSelectButton = 0x7f0a0060;
    public static final int betproSection = 0x7f0a0066;
    public static final int btnChangePassword = 0x7f0a0072;
    public static final int btnClosePopup = 0x7f0a0073;
    public static final int btnConfirmDeposit = 0x7f0a0074;
    public static final int btnConfirmDepositPopup = 0x7f0a0075;
    public static final int btnConfirmWithdrawPopup = 0x7f0a0076;
    public static final int btnCopyBank = 0x7f0a0077;
    public static final int btnCopyBetproID = 0x7f0a0078;
    public static final int btnCopyBetproPassword = 0x7f0a0079;
    public static final int btnCopyEasypaisa = 0x7f0a007a;
    public static final int btnCopyJazzCash = 0x7f0a007b;
    public static final int btnDepositHistory = 0x7f0a007c;
    public static final int btnLogout = 0x7f0a007d;
    public static final int btnSaveCNIC = 0x7f0a007e;
    public static final int btnSaveCity = 0x7f0a007f;
    public static final int btnSaveFullName = 0x7f0a0080;
    public static final int btnSavePhone = 0x7f0a0081;
    public static final int btnUpload = 0x7f0a0082;
    public static final int btnUploadScreenshot = 0x7f0a0083;
    public static final int btnViewProof = 0x7f0a0084;
    public static final int btnWithdrawHistory = 0x7f0a0085;
    public static final int btn_reset_password = 0x7f0a0086;
    public static final int buttonSignUp = 0x7f0a0088;
    public static final int buttonUserLogin = 0x7f0a0089;
    public static final int buttonUserLoginContainer = 0x7f0a008a;
    public static final int cardView = 0x7f0a008f;
    public static final int chipStatus = 0x7f0a009b;
    public static final int datetimeRow = 0x7f0a00b9;
    public static final int depositSection = 0x7f0a00c0;
    public static final int divider = 0x7f0a00ce;
    public static final int editCNIC = 0x7f0a00dd;
    public static final int editCity = 0x7f0a00de;
    public static final int editEmail = 0x7f0a00df;
    public static final int editFullName = 0x7f0a00e0;
    public static final int editPhone = 0x7f0a00e1;
    public static final int editTextEmail = 0x7f0a00e2;
    public static final int editTextEmailAddress = 0x7f0a00e3;
    public static final int editTextFullName = 0x7f0a00e4;
    public static final int editTextPassword = 0x7f0a00e5;
    public static final int editTextPhone = 0x7f0a00e6;
    public static final int editTextUserPassword = 0x7f0a00e7;
    public static final int emptyState = 0x7f0a00ec;
    public static final int etBankAccountName = 0x7f0a00f2;
    public static final int etBankAccountNumber = 0x7f0a00f3;
    public static final int etBankName = 0x7f0a00f4;
    public static final int etBetproID = 0x7f0a00f5;
    public static final int etBetproPassword = 0x7f0a00f6;
    public static final int etDepositAmount = 0x7f0a00f7;
    public static final int etEasypaisaAccountName = 0x7f0a00f8;
    public static final int etEasypaisaAccountNumber = 0x7f0a00f9;
    public static final int etJazzCashAccountName = 0x7f0a00fa;
    public static final int etJazzCashAccountNumber = 0x7f0a00fb;
    public static final int et_email = 0x7f0a00fc;
    public static final int et_new_pwd = 0x7f0a00fd;
    public static final int et_otp = 0x7f0a00fe;
    public static final int exoPlayerView = 0x7f0a0100;
    public static final int fullImage = 0x7f0a0148;
    public static final int fullScreenImageLayout = 0x7f0a0149;
    public static final int fullScreenImageView = 0x7f0a014a;
    public static final int googleProgressBar = 0x7f0a0150;
    public static final int googleSignInButton = 0x7f0a0151;
    public static final int googleSignInIcon = 0x7f0a0152;
    public static final int googleSignInText = 0x7f0a0153;
    public static final int historySection = 0x7f0a015e;
    public static final int imageProgress = 0x7f0a016a;
    public static final int imgBank = 0x7f0a016b;
    public static final int imgEasypaisa = 0x7f0a016c;
    public static final int imgJazzCash = 0x7f0a016d;
    public static final int imgProfile = 0x7f0a016e;
    public static final int imgProof = 0x7f0a016f;
    public static final int ivSpinnerIcon = 0x7f0a017a;
    public static final int lineBreak = 0x7f0a0185;
    public static final int methodRow = 0x7f0a01a8;
    public static final int nameInput = 0x7f0a01ca;
    public static final int numberInput = 0x7f0a01de;
    public static final int overlayContainer = 0x7f0a01f3;
    public static final int overlayMessage = 0x7f0a01f4;
    public static final int paymentMethodSpinner = 0x7f0a01ff;
    public static final int profileContainer = 0x7f0a0207;
    public static final int profileIcon = 0x7f0a0208;
    public static final int progress = 0x7f0a0209;
    public static final int progressBar = 0x7f0a020a;
    public static final int progressDeposit = 0x7f0a020b;
    public static final int recyclerViewDepositHistory = 0x7f0a0211;
    public static final int recyclerViewWithdrawHistory = 0x7f0a0212;
    public static final int refresh = 0x7f0a0213;
    public static final int root = 0x7f0a021a;
    public static final int searchBankInput = 0x7f0a0228;
    public static final int spinnerIcon = 0x7f0a0248;
    public static final int spinnerText = 0x7f0a0249;
    public static final int stripe = 0x7f0a025d;
    public static final int stripeStatus = 0x7f0a025e;
    public static final int swipeRefresh = 0x7f0a0263;
    public static final int tabContainer = 0x7f0a0264;
    public static final int tabLayout = 0x7f0a0265;
    public static final int textViewResetPassword = 0x7f0a027b;
    public static final int title = 0x7f0a0287;
    public static final int topAppBar = 0x7f0a028c;
    public static final int tvAmount = 0x7f0a0297;
    public static final int tvBank = 0x7f0a0298;
    public static final int tvDate = 0x7f0a0299;
    public static final int tvDepositAmountMessage = 0x7f0a029a;
    public static final int tvEasypaisa = 0x7f0a029b;
    public static final int tvJazzCash = 0x7f0a029c;
    public static final int tvMethod = 0x7f0a029d;
    public static final int tvScrollingNotes = 0x7f0a029e;
    public static final int tvSignUpEmail = 0x7f0a029f;
    public static final int tvSpinnerItem = 0x7f0a02a0;
    public static final int tvStatus = 0x7f0a02a1;
    public static final int tvTime = 0x7f0a02a2;
    public static final int tvTimestamp = 0x7f0a02a3;
    public static final int tvTxn = 0x7f0a02a4;
    public static final int tvTxnId = 0x7f0a02a5;
    public static final int tvTxnIdPopup = 0x7f0a02a6;
    public static final int tvType = 0x7f0a02a7;
    public static final int tv_hello_bettor = 0x7f0a02a8;
    public static final int tv_login_redirect = 0x7f0a02a9;
    public static final int tv_welcome_message = 0x7f0a02aa;
    public static final int txnRow = 0x7f0a02ab;
    public static final int uploadProgress = 0x7f0a02b0;
    public static final int viewPager = 0x7f0a02b4;
    public static final int webView = 0x7f0a02bd;
    public static final int withdrawAmount = 0x7f0a02c3;
    public static final int withdrawButton = 0x7f0a02c4;
    public static final int withdrawPopupTitle = 0x7f0a02c5;
    public static final int withdrawProgress = 0x7f0a02c6;
    public static final int withdrawSection = 0x7f0a02c7;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_deposit_history = 0x7f0d001c;
    public static final int activity_forgot_password = 0x7f0d001d;
    public static final int activity_full_screen_image = 0x7f0d001e;
    public static final int activity_loading = 0x7f0d001f;
    public static final int activity_main = 0x7f0d0020;
    public static final int activity_signup = 0x7f0d0021;
    public static final int activity_tablayout = 0x7f0d0022;
    public static final int activity_video_player = 0x7f0d0023;
    public static final int activity_withdraw_history = 0x7f0d0024;
    public static final int bank_list_item = 0x7f0d0025;
    public static final int deposit_history_item = 0x7f0d0029;
    public static final int deposit_payment_popup = 0x7f0d002a;
    public static final int dialog_bank_list = 0x7f0d003a;
    public static final int dialog_full_screen_image = 0x7f0d003b;
    public static final int dialog_txn_id = 0x7f0d003c;
    public static final int fragment_betpro_login = 0x7f0d0047;
    public static final int fragment_dashboard = 0x7f0d0048;
    public static final int fragment_profile = 0x7f0d0049;
    public static final int item_transaction = 0x7f0d004c;
    public static final int spinner_item = 0x7f0d0092;
    public static final int spinner_item_bank = 0x7f0d0093;
    public static final int spinner_item_with_icon = 0x7f0d0094;
    public static final int withdraw_history_item = 0x7f0d0096;
    public static final int withdraw_input_field = 0x7f0d0097;
    public static final int withdraw_popup = 0x7f0d0098;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;
    public static final int ic_launcher_foreground = 0x7f0f0001;
    public static final int ic_launcher_round = 0x7f0f0002;
    public static final int ic_menu = 0x7f0f0003;
    public static final int ic_menu_adaptive_back = 0x7f0f0004;
    public static final int ic_menu_adaptive_fore = 0x7f0f0005;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f12001c;
    public static final int change_password = 0x7f12002b;
    public static final int default_web_client_id = 0x7f120047;
    public static final int gcm_defaultSenderId = 0x7f120086;
    public static final int google_api_key = 0x7f120087;
    public static final int google_app_id = 0x7f120088;
    public static final int google_crash_reporting_api_key = 0x7f120089;
    public static final int google_storage_bucket = 0x7f12008a;
    public static final int hello_bettor = 0x7f12008b;
    public static final int log_out = 0x7f120091;
    public static final int logout = 0x7f120092;
    public static final int password = 0x7f120131;
    public static final int password_icon = 0x7f120132;
    public static final int profile = 0x7f120138;
    public static final int project_id = 0x7f120139;
    public static final int sign_in_with_google = 0x7f120143;
    public static final int spinner_prompt = 0x7f120144;
    public static final int username = 0x7f12014e;
    public static final int username_icon = 0x7f12014f;
    public static final int welcome_to_your_dream_land = 0x7f120150;
  }

  public static final class style {
    private style() {}

    public static final int ButtonStyle = 0x7f13011f;
    public static final int ShapeAppearance_BetPro_Medium = 0x7f130179;
    public static final int ShapeAppearance_M3_LargeCard = 0x7f13018c;
    public static final int Theme_BetProExchange = 0x7f13024c;
    public static final int Theme_Transparent = 0x7f13029d;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f150000;
    public static final int data_extraction_rules = 0x7f150001;
    public static final int network_security_config = 0x7f150004;
  }
}
