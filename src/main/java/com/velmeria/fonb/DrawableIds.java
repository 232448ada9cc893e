/*
 * Gives each drawable name a fixed int constant, so other code can refer to an image by a Java
 * identifier instead of a literal number. Every value shares the upper 16 bits 0x7f02, and the low
 * 16 bits count up by one from 0x0000 in the ASCII order of the names, giving 268 distinct values
 * with no gap. In that order an underscore sorts after digits but before lowercase letters, which
 * is why conf_icon (0x7f020024) precedes conference_icon (0x7f020025). Related names therefore sit
 * side by side: dtmf_blue0 to dtmf_blue9 are 0x7f020038 to 0x7f020041, so dtmf_blue0 plus a digit
 * d from 0 to 9 gives that digit's constant, and btn0 to btn9, dtmf_grey0 to dtmf_grey9 and
 * dtmf_selected_0 to dtmf_selected_9 work the same way. Each field is static, final and set from a
 * constant expression, so Java treats it as a compile-time constant: callers compile the literal
 * into their own classes and may use it as a switch case label, and a changed value here has no
 * effect on classes that are not recompiled.
 */
package com.velmeria.fonb;

/**
 * Holds the drawable resource IDs.
 */
public final class DrawableIds {

	/** The access_blue. */
	public static final int access_blue = 0x7f020000;

	/** The active_bg. */
	public static final int active_bg = 0x7f020001;

	/** The add_active_call. */
	public static final int add_active_call = 0x7f020002;

	/** The add_contact. */
	public static final int add_contact = 0x7f020003;

	/** The add_to_contact_image. */
	public static final int add_to_contact_image = 0x7f020004;

	/** The addcontact_pressed. */
	public static final int addcontact_pressed = 0x7f020005;

	/** The apple_contct_icon. */
	public static final int apple_contct_icon = 0x7f020006;

	/** The arrow_down. */
	public static final int arrow_down = 0x7f020007;

	/** The arrow_right. */
	public static final int arrow_right = 0x7f020008;

	/** The barbutton. */
	public static final int barbutton = 0x7f020009;

	/** The bg. */
	public static final int bg = 0x7f02000a;

	/** The bg_darker. */
	public static final int bg_darker = 0x7f02000b;

	/** The bottom_bar. */
	public static final int bottom_bar = 0x7f02000c;

	/** The bottom_incom_mob. */
	public static final int bottom_incom_mob = 0x7f02000d;

	/** The bottom_incommob1. */
	public static final int bottom_incommob1 = 0x7f02000e;

	/** The bottom_incomsip. */
	public static final int bottom_incomsip = 0x7f02000f;

	/** The bottom_incomsip1. */
	public static final int bottom_incomsip1 = 0x7f020010;

	/** The bottom_orange. */
	public static final int bottom_orange = 0x7f020011;

	/** The btn0. */
	public static final int btn0 = 0x7f020012;

	/** The btn1. */
	public static final int btn1 = 0x7f020013;

	/** The btn2. */
	public static final int btn2 = 0x7f020014;

	/** The btn3. */
	public static final int btn3 = 0x7f020015;

	/** The btn4. */
	public static final int btn4 = 0x7f020016;

	/** The btn5. */
	public static final int btn5 = 0x7f020017;

	/** The btn6. */
	public static final int btn6 = 0x7f020018;

	/** The btn7. */
	public static final int btn7 = 0x7f020019;

	/** The btn8. */
	public static final int btn8 = 0x7f02001a;

	/** The btn9. */
	public static final int btn9 = 0x7f02001b;

	/** The btn_hashtag. */
	public static final int btn_hashtag = 0x7f02001c;

	/** The btn_star. */
	public static final int btn_star = 0x7f02001d;

	/** The button_img_focussed. */
	public static final int button_img_focussed = 0x7f02001e;

	/** The button_img_pressed. */
	public static final int button_img_pressed = 0x7f02001f;

	/** The button_img_regular. */
	public static final int button_img_regular = 0x7f020020;

	/** The call_attachment. */
	public static final int call_attachment = 0x7f020021;

	/** The call_hist_back. */
	public static final int call_hist_back = 0x7f020022;

	/** The ch_deleted. */
	public static final int ch_deleted = 0x7f020023;

	/** The conf_icon. */
	public static final int conf_icon = 0x7f020024;

	/** The conference_icon. */
	public static final int conference_icon = 0x7f020025;

	/** The conference_select. */
	public static final int conference_select = 0x7f020026;

	/** The contacts1. */
	public static final int contacts1 = 0x7f020027;

	/** The default_ptr_flip. */
	public static final int default_ptr_flip = 0x7f020028;

	/** The default_ptr_rotate. */
	public static final int default_ptr_rotate = 0x7f020029;

	/** The delet_contct. */
	public static final int delet_contct = 0x7f02002a;

	/** The delete_btn. */
	public static final int delete_btn = 0x7f02002b;

	/** The delete_icon. */
	public static final int delete_icon = 0x7f02002c;

	/** The delete_icon_rewrite. */
	public static final int delete_icon_rewrite = 0x7f02002d;

	/** The delete_pressed. */
	public static final int delete_pressed = 0x7f02002e;

	/** The dialer. */
	public static final int dialer = 0x7f02002f;

	/** The dialer_button_state. */
	public static final int dialer_button_state = 0x7f020030;

	/** The dialerkeypad_iphone. */
	public static final int dialerkeypad_iphone = 0x7f020031;

	/** The dialing_state_ip. */
	public static final int dialing_state_ip = 0x7f020032;

	/** The dialing_state_mobile. */
	public static final int dialing_state_mobile = 0x7f020033;

	/** The dialing_state_sip. */
	public static final int dialing_state_sip = 0x7f020034;

	/** The done_rewrite. */
	public static final int done_rewrite = 0x7f020035;
	/**
	 * Its value 0x7f020036 is done_rewrite's plus one, because done_rewrite_new sorts directly
	 * after done_rewrite.
	 */
	public static final int done_rewrite_new = 0x7f020036;

	/** The drop_call. */
	public static final int drop_call = 0x7f020037;

	/** The dtmf_blue0. */
	public static final int dtmf_blue0 = 0x7f020038;

	/** The dtmf_blue1. */
	public static final int dtmf_blue1 = 0x7f020039;

	/** The dtmf_blue2. */
	public static final int dtmf_blue2 = 0x7f02003a;

	/** The dtmf_blue3. */
	public static final int dtmf_blue3 = 0x7f02003b;

	/** The dtmf_blue4. */
	public static final int dtmf_blue4 = 0x7f02003c;

	/** The dtmf_blue5. */
	public static final int dtmf_blue5 = 0x7f02003d;

	/** The dtmf_blue6. */
	public static final int dtmf_blue6 = 0x7f02003e;

	/** The dtmf_blue7. */
	public static final int dtmf_blue7 = 0x7f02003f;

	/** The dtmf_blue8. */
	public static final int dtmf_blue8 = 0x7f020040;

	/** The dtmf_blue9. */
	public static final int dtmf_blue9 = 0x7f020041;

	/** The dtmf_blue_asterisk. */
	public static final int dtmf_blue_asterisk = 0x7f020042;

	/** The dtmf_blue_hash. */
	public static final int dtmf_blue_hash = 0x7f020043;

	/** The dtmf_buttons. */
	public static final int dtmf_buttons = 0x7f020044;

	/** The dtmf_grey0. */
	public static final int dtmf_grey0 = 0x7f020045;

	/** The dtmf_grey1. */
	public static final int dtmf_grey1 = 0x7f020046;

	/** The dtmf_grey2. */
	public static final int dtmf_grey2 = 0x7f020047;

	/** The dtmf_grey3. */
	public static final int dtmf_grey3 = 0x7f020048;

	/** The dtmf_grey4. */
	public static final int dtmf_grey4 = 0x7f020049;

	/** The dtmf_grey5. */
	public static final int dtmf_grey5 = 0x7f02004a;

	/** The dtmf_grey6. */
	public static final int dtmf_grey6 = 0x7f02004b;

	/** The dtmf_grey7. */
	public static final int dtmf_grey7 = 0x7f02004c;

	/** The dtmf_grey8. */
	public static final int dtmf_grey8 = 0x7f02004d;

	/** The dtmf_grey9. */
	public static final int dtmf_grey9 = 0x7f02004e;

	/** The dtmf_grey_asterisk. */
	public static final int dtmf_grey_asterisk = 0x7f02004f;

	/** The dtmf_grey_hash. */
	public static final int dtmf_grey_hash = 0x7f020050;

	/** The dtmf_icon. */
	public static final int dtmf_icon = 0x7f020051;

	/** The dtmf_selected_0. */
	public static final int dtmf_selected_0 = 0x7f020052;

	/** The dtmf_selected_1. */
	public static final int dtmf_selected_1 = 0x7f020053;

	/** The dtmf_selected_2. */
	public static final int dtmf_selected_2 = 0x7f020054;

	/** The dtmf_selected_3. */
	public static final int dtmf_selected_3 = 0x7f020055;

	/** The dtmf_selected_4. */
	public static final int dtmf_selected_4 = 0x7f020056;

	/** The dtmf_selected_5. */
	public static final int dtmf_selected_5 = 0x7f020057;

	/** The dtmf_selected_6. */
	public static final int dtmf_selected_6 = 0x7f020058;

	/** The dtmf_selected_7. */
	public static final int dtmf_selected_7 = 0x7f020059;

	/** The dtmf_selected_8. */
	public static final int dtmf_selected_8 = 0x7f02005a;

	/** The dtmf_selected_9. */
	public static final int dtmf_selected_9 = 0x7f02005b;

	/** The dtmf_selected_hash. */
	public static final int dtmf_selected_hash = 0x7f02005c;

	/** The dtmf_selected_star. */
	public static final int dtmf_selected_star = 0x7f02005d;

	/** The eight_ip. */
	public static final int eight_ip = 0x7f02005e;

	/** The eight_mob. */
	public static final int eight_mob = 0x7f02005f;

	/** The eight_sip. */
	public static final int eight_sip = 0x7f020060;

	/** The eighteen_ip. */
	public static final int eighteen_ip = 0x7f020061;

	/** The eighteen_mob. */
	public static final int eighteen_mob = 0x7f020062;

	/** The eighteen_sip. */
	public static final int eighteen_sip = 0x7f020063;

	/** The eleven_ip. */
	public static final int eleven_ip = 0x7f020064;

	/** The eleven_mob. */
	public static final int eleven_mob = 0x7f020065;

	/** The eleven_sip. */
	public static final int eleven_sip = 0x7f020066;

	/** The fifteen_ip. */
	public static final int fifteen_ip = 0x7f020067;

	/** The fifteen_mob. */
	public static final int fifteen_mob = 0x7f020068;

	/** The fifteen_sip. */
	public static final int fifteen_sip = 0x7f020069;

	/** The filter_btn. */
	public static final int filter_btn = 0x7f02006a;

	/** The filter_save. */
	public static final int filter_save = 0x7f02006b;

	/** The filter_search_bar. */
	public static final int filter_search_bar = 0x7f02006c;

	/** The five_ip. */
	public static final int five_ip = 0x7f02006d;

	/** The five_mob. */
	public static final int five_mob = 0x7f02006e;

	/** The five_sip. */
	public static final int five_sip = 0x7f02006f;

	/** The fonbloginlogo. */
	public static final int fonbloginlogo = 0x7f020070;

	/** The four_ip. */
	public static final int four_ip = 0x7f020071;

	/** The four_mob. */
	public static final int four_mob = 0x7f020072;

	/** The four_sip. */
	public static final int four_sip = 0x7f020073;

	/** The fourteen_ip. */
	public static final int fourteen_ip = 0x7f020074;

	/** The fourteen_mob. */
	public static final int fourteen_mob = 0x7f020075;

	/** The fourteen_sip. */
	public static final int fourteen_sip = 0x7f020076;

	/** The gcontacts. */
	public static final int gcontacts = 0x7f020077;

	/** The grabber. */
	public static final int grabber = 0x7f020078;

	/** The gray_box_incoming. */
	public static final int gray_box_incoming = 0x7f020079;

	/** The gray_boxoutgoing. */
	public static final int gray_boxoutgoing = 0x7f02007a;

	/** The hdpi_icon. */
	public static final int hdpi_icon = 0x7f02007b;
	/**
	 * The one-step sequence carries on unchanged here: hdpi_icon just above is 0x7f02007b and
	 * highrise is 0x7f02007c.
	 */
	public static final int highrise = 0x7f02007c;
	public static final int hold = 0x7f02007d;
	/**
	 * hold, hold_call and hold_selected are three separate values, 0x7f02007d to 0x7f02007f;
	 * similar names never share a value, so a caller must use the exact name.
	 */
	public static final int hold_call = 0x7f02007e;
	public static final int hold_selected = 0x7f02007f;
	/**
	 * The four ic_action_ names take 0x7f020080 to 0x7f020083, and ic_launcher follows at
	 * 0x7f020084 because "ic_l" sorts after "ic_a".
	 */
	public static final int ic_action_help = 0x7f020080;
	public static final int ic_action_location_found = 0x7f020081;
	public static final int ic_action_refresh = 0x7f020082;
	public static final int ic_action_search = 0x7f020083;
	public static final int ic_launcher = 0x7f020084;
	public static final int ic_tab_call = 0x7f020085;
	public static final int ic_tab_info_details = 0x7f020086;
	public static final int ic_undo = 0x7f020087;
	/**
	 * icon comes after every ic_ name (ic_undo is 0x7f020087, icon is 0x7f020088) because the
	 * underscore sorts before the letter o; icon_android then follows at 0x7f020089.
	 */
	public static final int icon = 0x7f020088;
	public static final int icon_android = 0x7f020089;
	public static final int inbound = 0x7f02008a;
	public static final int indicator_arrow = 0x7f02008b;
	public static final int indicator_bg_bottom = 0x7f02008c;
	public static final int indicator_bg_top = 0x7f02008d;
	public static final int internal = 0x7f02008e;
	/**
	 * For the same reason the ip_ names come before the ipphone_ names: ip_button_img_pressed to
	 * ip_trying take 0x7f02008f to 0x7f020091, and ipphone_animate to ipphone_dis take 0x7f020092
	 * to 0x7f020095.
	 */
	public static final int ip_button_img_pressed = 0x7f02008f;
	public static final int ip_phone_small = 0x7f020090;
	public static final int ip_trying = 0x7f020091;
	public static final int ipphone_animate = 0x7f020092;
	public static final int ipphone_btm_icon = 0x7f020093;
	public static final int ipphone_button_state = 0x7f020094;
	public static final int ipphone_dis = 0x7f020095;
	public static final int keypad = 0x7f020096;
	public static final int lcd_top = 0x7f020097;
	public static final int lcd_top_simple = 0x7f020098;
	public static final int login_button = 0x7f020099;

	/**
	 * login_dialog continues straight on from login_button with no skipped value; logout, at
	 * 0x7f02009c, comes after every login_ name because i sorts before o.
	 */
	public static final int login_dialog = 0x7f02009a;
	public static final int login_main_bg = 0x7f02009b;
	public static final int logout = 0x7f02009c;
	public static final int match = 0x7f02009d;
	public static final int missed_call = 0x7f02009e;
	/**
	 * The seven mobile_ names run from 0x7f02009f to 0x7f0200a5 in name order, so mobile_animate
	 * is the lowest and mobile_trying the highest.
	 */
	public static final int mobile_animate = 0x7f02009f;
	public static final int mobile_button_state = 0x7f0200a0;
	public static final int mobile_dis = 0x7f0200a1;
	public static final int mobile_icon = 0x7f0200a2;
	public static final int mobile_img_pressed = 0x7f0200a3;
	public static final int mobile_small = 0x7f0200a4;
	public static final int mobile_trying = 0x7f0200a5;
	public static final int mute_icon = 0x7f0200a6;
	public static final int my_contacts = 0x7f0200a7;
	public static final int my_match = 0x7f0200a8;
	/**
	 * Each number word from one to twentythree has an _ip, a _mob and a _sip entry, and in every
	 * such triplet _mob is the _ip value plus one and _sip is the _ip value plus two, for example
	 * 0x7f0200a9, 0x7f0200aa and 0x7f0200ab here.
	 */
	public static final int nine_ip = 0x7f0200a9;
	public static final int nine_mob = 0x7f0200aa;
	public static final int nine_sip = 0x7f0200ab;
	public static final int nineteen_ip = 0x7f0200ac;
	public static final int nineteen_mob = 0x7f0200ad;
	public static final int nineteen_sip = 0x7f0200ae;
	public static final int no_speaker = 0x7f0200af;
	/**
	 * The triplets are ordered by spelled name, not by number: one_ip is 0x7f0200b0, nine_ip is
	 * lower at 0x7f0200a9, and two_ip is 0x7f020102. The constant for a given number therefore
	 * cannot be reached by adding an offset to one_ip, and each number's name has to be used
	 * directly.
	 */
	public static final int one_ip = 0x7f0200b0;
	public static final int one_mob = 0x7f0200b1;
	public static final int one_sip = 0x7f0200b2;
	public static final int orange_incomming = 0x7f0200b3;
	public static final int outbound = 0x7f0200b4;
	public static final int pause_btn = 0x7f0200b5;
	public static final int phone_small = 0x7f0200b6;
	public static final int phone_trying = 0x7f0200b7;
	public static final int placehold_icon = 0x7f0200b8;
	public static final int player_btn = 0x7f0200b9;
	public static final int proximity_icon = 0x7f0200ba;
	public static final int queues = 0x7f0200bb;
	public static final int red_incomming = 0x7f0200bc;
	public static final int refresh_icon = 0x7f0200bd;
	public static final int replace = 0x7f0200be;
	public static final int reset_btn = 0x7f0200bf;
	public static final int ring_group = 0x7f0200c0;
	public static final int rounded_edit_text = 0x7f0200c1;
	public static final int rw_add = 0x7f0200c2;
	public static final int rw_cancel_btn = 0x7f0200c3;
	public static final int rw_done_btn = 0x7f0200c4;
	public static final int salesforce = 0x7f0200c5;
	public static final int seperator_line = 0x7f0200c6;
	/**
	 * setting_logout and setting_notify (0x7f0200c7 and 0x7f0200c8) sort before settings_back
	 * (0x7f0200c9) because the underscore comes before s.
	 */
	public static final int setting_logout = 0x7f0200c7;
	public static final int setting_notify = 0x7f0200c8;
	public static final int settings_back = 0x7f0200c9;
	public static final int seven_ip = 0x7f0200ca;
	public static final int seven_mob = 0x7f0200cb;
	public static final int seven_sip = 0x7f0200cc;
	public static final int seventeen_ip = 0x7f0200cd;
	public static final int seventeen_mob = 0x7f0200ce;
	public static final int seventeen_sip = 0x7f0200cf;
	/**
	 * sip_animate, sip_dialer_icon and sip_dialer_img_pressed (0x7f0200d0 to 0x7f0200d2) come
	 * before sipdialer_button_state at 0x7f0200d3, since the underscore sorts before letters; the
	 * two spellings are different names with different values.
	 */
	public static final int sip_animate = 0x7f0200d0;
	public static final int sip_dialer_icon = 0x7f0200d1;
	public static final int sip_dialer_img_pressed = 0x7f0200d2;
	public static final int sipdialer_button_state = 0x7f0200d3;
	public static final int six_ip = 0x7f0200d4;
	public static final int six_mob = 0x7f0200d5;
	public static final int six_sip = 0x7f0200d6;
	public static final int sixteen_ip = 0x7f0200d7;
	public static final int sixteen_mob = 0x7f0200d8;
	public static final int sixteen_sip = 0x7f0200d9;
	public static final int speaker_icon = 0x7f0200da;
	public static final int speed_dial = 0x7f0200db;
	public static final int splash = 0x7f0200dc;
	/**
	 * strip_header at 0x7f0200dd comes before stripe at 0x7f0200de because "strip_" sorts before
	 * "stripe"; stripe_flash and stripe_test then take the next two values.
	 */
	public static final int strip_header = 0x7f0200dd;
	public static final int stripe = 0x7f0200de;
	public static final int stripe_flash = 0x7f0200df;
	public static final int stripe_test = 0x7f0200e0;
	public static final int sugar = 0x7f0200e1;
	public static final int telephone_btn = 0x7f0200e2;
	public static final int ten_ip = 0x7f0200e3;
	public static final int ten_mob = 0x7f0200e4;
	public static final int ten_sip = 0x7f0200e5;
	/**
	 * text_lines and textlines differ only by the underscore, yet they hold different values,
	 * 0x7f0200e6 and 0x7f0200e7, so using one name for the other selects a different drawable.
	 */
	public static final int text_lines = 0x7f0200e6;
	public static final int textlines = 0x7f0200e7;
	public static final int thirteen_ip = 0x7f0200e8;
	public static final int thirteen_mob = 0x7f0200e9;
	public static final int thirteen_sip = 0x7f0200ea;
	public static final int three_ip = 0x7f0200eb;
	public static final int three_mob = 0x7f0200ec;
	public static final int three_sip = 0x7f0200ed;
	public static final int title_bg = 0x7f0200ee;
	public static final int transfer_btn = 0x7f0200ef;
	public static final int transfer_call_icon = 0x7f0200f0;
	public static final int transfer_cancelbtn = 0x7f0200f1;
	public static final int tray_handle_normal = 0x7f0200f2;
	/**
	 * twelve, twenty and twentyone follow one another at 0x7f0200f3, 0x7f0200f6 and 0x7f0200f9,
	 * each triplet three values above the one before, because nothing else sorts between them.
	 */
	public static final int twelve_ip = 0x7f0200f3;
	public static final int twelve_mob = 0x7f0200f4;
	public static final int twelve_sip = 0x7f0200f5;
	public static final int twenty_ip = 0x7f0200f6;
	public static final int twenty_mob = 0x7f0200f7;
	public static final int twenty_sip = 0x7f0200f8;
	public static final int twentyone_ip = 0x7f0200f9;
	public static final int twentyone_mob = 0x7f0200fa;
	public static final int twentyone_sip = 0x7f0200fb;
	/**
	 * twentythree_ip, at 0x7f0200fc, comes before twentytwo_ip at 0x7f0200ff because "th" sorts
	 * before "tw", so even the twenty triplets are out of numeric order.
	 */
	public static final int twentythree_ip = 0x7f0200fc;
	public static final int twentythree_mob = 0x7f0200fd;
	public static final int twentythree_sip = 0x7f0200fe;
	public static final int twentytwo_ip = 0x7f0200ff;
	public static final int twentytwo_mob = 0x7f020100;
	public static final int twentytwo_sip = 0x7f020101;
	/**
	 * two is the last triplet; two_sip at 0x7f020104 is followed directly by unmute_icon at
	 * 0x7f020105.
	 */
	public static final int two_ip = 0x7f020102;
	public static final int two_mob = 0x7f020103;
	public static final int two_sip = 0x7f020104;
	public static final int unmute_icon = 0x7f020105;
	public static final int update_icon = 0x7f020106;

	/** The upload_contact_icon. */
	public static final int upload_contact_icon = 0x7f020107;
	/**
	 * voicemail takes 0x7f020108, one above upload_contact_icon, and web_icon at 0x7f02010b is the
	 * largest value, which puts the low 16 bits in the range 0x0000 to 0x010b.
	 */
	public static final int voicemail = 0x7f020108;
	public static final int voip_dis = 0x7f020109;
	public static final int vtiger = 0x7f02010a;
	public static final int web_icon = 0x7f02010b;
}
