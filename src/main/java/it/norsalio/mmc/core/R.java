package it.norsalio.mmc.core;

public final class R {
  private R() {}

  public static final class color {
    public static int mmc_black=0x7f0602e4;

    public static int mmc_black_transparent=0x7f0602e5;

    public static int mmc_blue=0x7f0602e6;

    public static int mmc_bordeaux=0x7f0602e7;

    public static int mmc_check_mark=0x7f0602e8;

    public static int mmc_clear_blue=0x7f0602e9;

    public static int mmc_clear_grey=0x7f0602ea;

    public static int mmc_common_grey=0x7f0602eb;

    public static int mmc_cool_blue=0x7f0602ec;

    public static int mmc_cool_grey=0x7f0602ed;

    public static int mmc_cyan=0x7f0602ee;

    public static int mmc_dark_blue=0x7f0602ef;

    public static int mmc_dark_cyan=0x7f0602f0;

    public static int mmc_dark_electric_blue=0x7f0602f1;

    public static int mmc_dark_green=0x7f0602f2;

    public static int mmc_dark_grey=0x7f0602f3;

    public static int mmc_dark_grey_transparent=0x7f0602f4;

    public static int mmc_dark_pink=0x7f0602f5;

    public static int mmc_dark_red=0x7f0602f6;

    public static int mmc_dark_violet=0x7f0602f7;

    public static int mmc_dark_violet_transparent=0x7f0602f8;

    public static int mmc_dark_white=0x7f0602f9;

    public static int mmc_dark_yellow=0x7f0602fa;

    public static int mmc_dirty_blue=0x7f0602fb;

    public static int mmc_dirty_grey=0x7f0602fc;

    public static int mmc_dirty_light_blue=0x7f0602fd;

    public static int mmc_dirty_white=0x7f0602fe;

    public static int mmc_dirty_white_transparent=0x7f0602ff;

    public static int mmc_electric_blue=0x7f060300;

    public static int mmc_green=0x7f060301;

    public static int mmc_green_lime=0x7f060302;

    public static int mmc_green_menarini=0x7f060303;

    public static int mmc_grey=0x7f060304;

    public static int mmc_grey_blue=0x7f060305;

    public static int mmc_light_blue=0x7f060306;

    public static int mmc_light_brown=0x7f060307;

    public static int mmc_light_green=0x7f060308;

    public static int mmc_light_grey=0x7f060309;

    public static int mmc_light_magenta=0x7f06030a;

    public static int mmc_light_violet=0x7f06030b;

    public static int mmc_lilla=0x7f06030c;

    public static int mmc_magenta=0x7f06030d;

    public static int mmc_magenta_transparent=0x7f06030e;

    public static int mmc_okra=0x7f06030f;

    public static int mmc_orange=0x7f060310;

    public static int mmc_pink=0x7f060311;

    public static int mmc_progress_background=0x7f060312;

    public static int mmc_sky_blue=0x7f060313;

    public static int mmc_transparent=0x7f060314;

    public static int mmc_violet=0x7f060315;

    public static int mmc_violet_blue=0x7f060316;

    public static int mmc_violet_enelx=0x7f060317;

    public static int mmc_violet_grey=0x7f060318;

    public static int mmc_white=0x7f060319;

    public static int mmc_white_transparent=0x7f06031a;

    private color() {}
  }

  public static final class dimen {
    public static int design_bottom_navigation_active_text_size=0x7f07006b;

    public static int design_bottom_navigation_height=0x7f07006d;

    public static int design_bottom_navigation_text_size=0x7f070074;

    public static int design_fab_image_size=0x7f07007a;

    public static int mmc_card_corner_radius=0x7f070257;

    public static int mmc_card_corner_radius_small=0x7f070258;

    public static int mmc_card_elevation=0x7f070259;

    public static int mmc_elevation=0x7f07025a;

    public static int mmc_fab_size=0x7f07025b;

    public static int mmc_margin_large=0x7f07025c;

    public static int mmc_margin_medium=0x7f07025d;

    public static int mmc_margin_small=0x7f07025e;

    public static int mmc_margin_x_large=0x7f07025f;

    public static int mmc_margin_x_small=0x7f070260;

    public static int mmc_padding_large=0x7f070261;

    public static int mmc_padding_medium=0x7f070262;

    public static int mmc_padding_small=0x7f070263;

    public static int mmc_padding_x_large=0x7f070264;

    public static int mmc_padding_x_small=0x7f070265;

    public static int mmc_text_large=0x7f070266;

    public static int mmc_text_x_large=0x7f070267;

    private dimen() {}
  }

  public static final class drawable {
    public static int mmc_bg_checkbox=0x7f080154;

    public static int mmc_bg_edit_text=0x7f080155;

    public static int mmc_ic_check_mark=0x7f080156;

    private drawable() {}
  }

  public static final class id {
    public static int locker=0x7f0a01e9;

    public static int progress_bar=0x7f0a0288;

    public static int progress_description=0x7f0a028a;

    public static int progress_spinner=0x7f0a028d;

    private id() {}
  }

  public static final class integer {
    public static int mmc_activity_animation_time=0x7f0b0046;

    public static int mmc_activity_animation_time_long=0x7f0b0047;

    private integer() {}
  }

  public static final class layout {
    public static int mmc_locker=0x7f0d0052;

    public static int mmc_progress_spinner=0x7f0d0053;

    private layout() {}
  }

  public static final class string {
    public static int mmc_app_error_alert=0x7f1201bc;

    public static int mmc_app_error_bad_request_description=0x7f1201bd;

    public static int mmc_app_error_bad_request_title=0x7f1201be;

    public static int mmc_app_error_cannot_open_file_description=0x7f1201bf;

    public static int mmc_app_error_cannot_open_file_title=0x7f1201c0;

    public static int mmc_app_error_change_password_required_description=0x7f1201c1;

    public static int mmc_app_error_communication_server_description=0x7f1201c2;

    public static int mmc_app_error_exceeded_timeout_network_description=0x7f1201c3;

    public static int mmc_app_error_forbidden_description=0x7f1201c4;

    public static int mmc_app_error_forbidden_title=0x7f1201c5;

    public static int mmc_app_error_generic_server_description=0x7f1201c6;

    public static int mmc_app_error_invalid_credentials_description=0x7f1201c7;

    public static int mmc_app_error_invalid_credentials_title=0x7f1201c8;

    public static int mmc_app_error_no_credentials_description=0x7f1201c9;

    public static int mmc_app_error_no_credentials_title=0x7f1201ca;

    public static int mmc_app_error_no_network_error_description=0x7f1201cb;

    public static int mmc_app_error_not_found_description=0x7f1201cc;

    public static int mmc_app_error_not_found_title=0x7f1201cd;

    public static int mmc_app_error_notify=0x7f1201ce;

    public static int mmc_app_error_unauthorized_description=0x7f1201cf;

    public static int mmc_app_error_unauthorized_title=0x7f1201d0;

    public static int mmc_app_error_warning=0x7f1201d1;

    public static int mmc_app_name=0x7f1201d2;

    public static int mmc_date_format=0x7f1201d3;

    public static int mmc_dialog_location_permissions_description=0x7f1201d5;

    public static int mmc_dialog_location_permissions_title=0x7f1201d6;

    public static int mmc_dialog_no=0x7f1201d7;

    public static int mmc_dialog_request_chrome_install=0x7f1201d8;

    public static int mmc_dialog_request_close_application=0x7f1201d9;

    public static int mmc_dialog_yes=0x7f1201da;

    public static int mmc_edit_text_error_empty_field=0x7f1201db;

    public static int mmc_time_format=0x7f1201dc;

    public static int mmc_toast_download_pdf_base_path=0x7f1201dd;

    public static int mmc_toast_no_pdf_extension=0x7f1201de;

    private string() {}
  }

  public static final class style {
    public static int MmcCardView=0x7f130141;

    public static int MmcCheckBox=0x7f130142;

    public static int MmcEditText=0x7f130143;

    public static int MmcFab=0x7f130144;

    public static int MmcTabLayout=0x7f130145;

    public static int MmcTextView=0x7f130146;

    public static int MmcTextView_Label=0x7f130147;

    private style() {}
  }

  public static final class xml {
    public static int mmc_provider_paths=0x7f150002;

    private xml() {}
  }
}
