package cn.veltanix.mobile.key.sdk;

public final class R
{
	public static final class animator
	{
		public static final int key_print_pwdenter_in = 2131099649;
		public static final int key_print_pwdenter_out = 2131099650;
		public static final int key_request_waiting_growndisappear = 2131099651;
	}

	public static final class color
	{
		public static final int trust_color_btnBg = 2131689685;
		public static final int trust_color_gray = 2131689686;
		public static final int trust_color_keyboard_bg = 2131689687;
		public static final int trust_color_showMsg = 2131689688;
		public static final int trust_color_tipMsg = 2131689689;
		public static final int trust_color_white = 2131689690;
		public static final int trust_color_window_translucent = 2131689691;
	}

	public static final class drawable
	{
		public static final int custom_key_enter_icon_print = 2130837650;
		public static final int custom_key_icon_back = 2130837651;
		public static final int custom_key_icon_close = 2130837652;
		public static final int shape_key_enter_btn_bg = 2130838172;
		public static final int shape_key_enter_textview_bg = 2130838173;
		public static final int shape_key_progress_dialog_bg = 2130838174;
		public static final int shape_key_progress_dialog_circle = 2130838175;
		public static final int yw_1222_0335 = 2130838411;
	}

	public static final class layout
	{
		public static final int custom_key_enter = 2130968643;
		public static final int custom_key_enter_textview = 2130968644;
		public static final int custom_key_print = 2130968645;
		public static final int custom_key_request_waitingdialog = 2130968646;
		public static final int trust_activity_sign = 2130968870;
	}
	
	public static final class raw
	{
		public static final int keep = 2131230725;
	}
	
	public static final class id
	{
		public static final int custom_key_textView_pwd1 = 2131755411;
		public static final int custom_key_textView_pwd2 = 2131755412;
		public static final int custom_key_textView_pwd3 = 2131755413;
		public static final int custom_key_textView_pwd4 = 2131755414;
		public static final int custom_key_textView_pwd5 = 2131755415;
		public static final int custom_key_textView_pwd6 = 2131755416;
		public static final int dialog_progress_circle1 = 2131755426;
		public static final int dialog_progress_circle2 = 2131755427;
		public static final int dialog_progress_circle3 = 2131755428;
		public static final int dialog_progress_msg = 2131755429;
		public static final int key_enter_btn_forget = 2131755394;
		public static final int key_enter_btn_num0 = 2131755405;
		public static final int key_enter_btn_num1 = 2131755395;
		public static final int key_enter_btn_num10 = 2131755406;
		public static final int key_enter_btn_num11 = 2131755404;
		public static final int key_enter_btn_num2 = 2131755396;
		public static final int key_enter_btn_num3 = 2131755397;
		public static final int key_enter_btn_num4 = 2131755398;
		public static final int key_enter_btn_num5 = 2131755399;
		public static final int key_enter_btn_num6 = 2131755400;
		public static final int key_enter_btn_num7 = 2131755401;
		public static final int key_enter_btn_num8 = 2131755402;
		public static final int key_enter_btn_num9 = 2131755403;
		public static final int key_enter_imageView_close = 2131755410;
		public static final int key_enter_layout_keyboard = 2131755391;
		public static final int key_enter_layout_title = 2131755408;
		public static final int key_enter_textView_showInfo = 2131755392;
		public static final int key_enter_textView_tipMsg = 2131755393;
		public static final int key_enter_textView_title = 2131755409;
		public static final int key_enter_webView_showInfo = 2131755407;
		public static final int key_print_btn_cancel = 2131755420;
		public static final int key_print_btn_enterPwd = 2131755421;
		public static final int key_print_imageView_close = 2131755425;
		public static final int key_print_layout_keyboard = 2131755417;
		public static final int key_print_layout_title = 2131755423;
		public static final int key_print_textView_title = 2131755424;
		public static final int key_print_txtView_showInfo = 2131755418;
		public static final int key_print_txtView_tipMsg = 2131755419;
		public static final int key_print_webView_showInfo = 2131755422;
	}
	
	public static final class string
	{
		public static final int app_name = 2131296368;
	}
	
	public static final class style
	{
		public static final int trust_alert_dialog = 2131558895;
		public static final int trust_keyboard_anim =2131558896;
	}
}
