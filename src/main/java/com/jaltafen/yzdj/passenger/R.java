package com.jaltafen.yzdj.passenger;

/** Application resources. */
public final class R {

	public static final class attr {

		public static final int Inside_Interval = 0x7f010005;

		public static final int Paint_Color = 0x7f010003;

		public static final int Paint_Width = 0x7f010002;

		public static final int Show_Bottom = 0x7f010004;

		public static final int fill = 0x7f010001;

		public static final int max = 0x7f010000;
	}

	public static final class color {

		public static final int bg_gray = 0x7f040005;

		public static final int black = 0x7f040006;

		public static final int btnsel = 0x7f04000b;

		public static final int btnunsel = 0x7f04000c;

		public static final int checked = 0x7f04000f;

		public static final int checking = 0x7f040010;

		public static final int divider = 0x7f040016;

		public static final int gray = 0x7f040004;

		public static final int gray_middle = 0x7f040003;

		public static final int green = 0x7f040002;

		public static final int hintsel = 0x7f040012;

		public static final int hintunsel = 0x7f040013;

		public static final int orange = 0x7f040011;

		public static final int rab_default = 0x7f040014;

		public static final int rab_pressed = 0x7f040015;

		public static final int sel = 0x7f04000d;

		public static final int textcolor = 0x7f040008;

		public static final int textsel = 0x7f040009;

		public static final int textunsel = 0x7f04000a;

		public static final int title_txv = 0x7f040000;

		public static final int transparent = 0x7f040007;

		public static final int unsel = 0x7f04000e;

		public static final int white = 0x7f040001;
	}

	public static final class drawable {

		public static final int arrow_down = 0x7f020000;

		public static final int banner_100 = 0x7f020001;

		public static final int banner_20 = 0x7f020002;

		public static final int banner_200 = 0x7f020003;

		public static final int bg_greenlist_nosel = 0x7f020004;

		public static final int bg_greenlist_sel = 0x7f020005;

		public static final int bg_greenlist_xml = 0x7f020006;

		public static final int bg_lbs = 0x7f020007;

		public static final int bg_leadmain = 0x7f020008;

		public static final int bg_listtel_nosel = 0x7f020009;

		public static final int bg_listtel_sel = 0x7f02000a;

		public static final int bg_listtel_xml = 0x7f02000b;

		public static final int bg_mylbs = 0x7f02000c;

		public static final int bg_sum_remind = 0x7f02000d;

		public static final int bg_sumorange_left = 0x7f02000e;

		public static final int bg_sumorange_mid = 0x7f02000f;

		public static final int bg_sumorange_right = 0x7f020010;

		public static final int bg_sumwhite_left = 0x7f020011;

		public static final int bg_sumwhite_mid = 0x7f020012;

		public static final int bg_sumwhite_right = 0x7f020013;

		public static final int btn_accept = 0x7f020014;

		public static final int btn_addcar = 0x7f020015;

		public static final int btn_addcar_sel = 0x7f020016;

		public static final int btn_addcar_unsel = 0x7f020017;

		public static final int btn_amplification_nosel = 0x7f020018;

		public static final int btn_amplification_sel = 0x7f020019;

		public static final int btn_amplificationxml = 0x7f02001a;

		public static final int btn_back = 0x7f02001b;

		public static final int btn_back_sel = 0x7f02001c;

		public static final int btn_back_unsel = 0x7f02001d;

		public static final int btn_blue_sel = 0x7f02001e;

		public static final int btn_blue_unsel = 0x7f02001f;

		public static final int btn_blue_xml = 0x7f020020;

		public static final int btn_car_beauty_sel = 0x7f020021;

		public static final int btn_car_beauty_unsel = 0x7f020022;

		public static final int btn_car_beauty_xml = 0x7f020023;

		public static final int btn_confirm = 0x7f020024;

		public static final int btn_del_mid_nosel = 0x7f020025;

		public static final int btn_del_mid_sel = 0x7f020026;

		public static final int btn_del_mid_xml = 0x7f020027;

		public static final int btn_delorder_nosel = 0x7f020028;

		public static final int btn_delorder_sel = 0x7f020029;

		public static final int btn_delorder_xml = 0x7f02002a;

		public static final int btn_dropdn_close = 0x7f02002b;

		public static final int btn_exit = 0x7f02002c;

		public static final int btn_freewash = 0x7f02002d;

		public static final int btn_freewash_sel = 0x7f02002e;

		public static final int btn_freewash_unsel = 0x7f02002f;

		public static final int btn_fuel_discount_sel = 0x7f020030;

		public static final int btn_fuel_discount_unsel = 0x7f020031;

		public static final int btn_fuel_discount_xml = 0x7f020032;

		public static final int btn_fueldiscount = 0x7f020033;

		public static final int btn_fueldiscount_sel = 0x7f020034;

		public static final int btn_fueldiscount_unsel = 0x7f020035;

		public static final int btn_getverifycode = 0x7f020036;

		public static final int btn_green_channel_sel = 0x7f020037;

		public static final int btn_green_channel_unsel = 0x7f020038;

		public static final int btn_green_channel_xml = 0x7f020039;

		public static final int btn_green_sel = 0x7f02003a;

		public static final int btn_green_unsel = 0x7f02003b;

		public static final int btn_illegal_agent = 0x7f02003c;

		public static final int btn_illegal_agent_sel = 0x7f02003d;

		public static final int btn_illegal_agent_unsel = 0x7f02003e;

		public static final int btn_listtel_nosel = 0x7f02003f;

		public static final int btn_listtel_sel = 0x7f020040;

		public static final int btn_login = 0x7f020041;

		public static final int btn_main_nosel = 0x7f020042;

		public static final int btn_main_sel = 0x7f020043;

		public static final int btn_main_xml = 0x7f020044;

		public static final int btn_member_sel = 0x7f020045;

		public static final int btn_member_unsel = 0x7f020046;

		public static final int btn_memberstates_sel = 0x7f020047;

		public static final int btn_memberstates_unsel = 0x7f020048;

		public static final int btn_memberstates_xml = 0x7f020049;

		public static final int btn_modipwd = 0x7f02004a;

		public static final int btn_myorderform_nosel = 0x7f02004b;

		public static final int btn_myorderform_sel = 0x7f02004c;

		public static final int btn_myorderform_xml = 0x7f02004d;

		public static final int btn_myyz_nosel = 0x7f02004e;

		public static final int btn_myyz_sel = 0x7f02004f;

		public static final int btn_myyz_xml = 0x7f020050;

		public static final int btn_narrow_nosel = 0x7f020051;

		public static final int btn_narrow_sel = 0x7f020052;

		public static final int btn_narrowxml = 0x7f020053;

		public static final int btn_no = 0x7f020054;

		public static final int btn_openmember_sel = 0x7f020055;

		public static final int btn_openmember_unsel = 0x7f020056;

		public static final int btn_openmember_xml = 0x7f020057;

		public static final int btn_orange_sel = 0x7f020058;

		public static final int btn_orange_unsel = 0x7f020059;

		public static final int btn_orderform_sel = 0x7f02005a;

		public static final int btn_orderform_unsel = 0x7f02005b;

		public static final int btn_orderform_xml = 0x7f02005c;

		public static final int btn_orderrelease_sel = 0x7f02005d;

		public static final int btn_orderrelease_unsel = 0x7f02005e;

		public static final int btn_orderrelease_xml = 0x7f02005f;

		public static final int btn_play_sel = 0x7f020060;

		public static final int btn_play_unsel = 0x7f020061;

		public static final int btn_play_xml = 0x7f020062;

		public static final int btn_posit_nosel = 0x7f020063;

		public static final int btn_posit_sel = 0x7f020064;

		public static final int btn_positxml = 0x7f020065;

		public static final int btn_price_nosel = 0x7f020066;

		public static final int btn_price_sel = 0x7f020067;

		public static final int btn_price_xml = 0x7f020068;

		public static final int btn_rec = 0x7f020069;

		public static final int btn_rec1 = 0x7f02006a;

		public static final int btn_register = 0x7f02006b;

		public static final int btn_relief_bills_sel = 0x7f02006c;

		public static final int btn_relief_bills_unsel = 0x7f02006d;

		public static final int btn_relief_bills_xml = 0x7f02006e;

		public static final int btn_relog = 0x7f02006f;

		public static final int btn_relog_sel = 0x7f020070;

		public static final int btn_relog_unsel = 0x7f020071;

		public static final int btn_tel_mid_nosel = 0x7f020072;

		public static final int btn_tel_mid_sel = 0x7f020073;

		public static final int btn_tel_mid_xml = 0x7f020074;

		public static final int btn_telbig_nosel = 0x7f020075;

		public static final int btn_telbig_sel = 0x7f020076;

		public static final int btn_telbig_xml = 0x7f020077;

		public static final int btn_update = 0x7f020078;

		public static final int btn_upload = 0x7f020079;

		public static final int btn_uploadhead = 0x7f02007a;

		public static final int btn_violation_queries_sel = 0x7f02007b;

		public static final int btn_violation_queries_unsel = 0x7f02007c;

		public static final int btn_violation_queries_xml = 0x7f02007d;

		public static final int btn_voice_nosel = 0x7f02007e;

		public static final int btn_voice_sel = 0x7f02007f;

		public static final int btn_voice_xml = 0x7f020080;

		public static final int btn_voiceorderrelease_sel = 0x7f020081;

		public static final int btn_voiceorderrelease_unsel = 0x7f020082;

		public static final int btn_voiceorderrelease_xml = 0x7f020083;

		public static final int btn_yes = 0x7f020084;

		public static final int checked = 0x7f020085;

		public static final int checking = 0x7f020086;

		public static final int comlog = 0x7f020087;

		public static final int company = 0x7f020088;

		public static final int dot = 0x7f020089;

		public static final int dot_sel = 0x7f02008a;

		public static final int dot_unsel = 0x7f02008b;

		public static final int head_defult = 0x7f02008c;

		public static final int ic_del = 0x7f02008d;

		public static final int ic_edit = 0x7f02008e;

		public static final int ic_end = 0x7f02008f;

		public static final int ic_feedback = 0x7f020090;

		public static final int ic_help = 0x7f020091;

		public static final int ic_launcher = 0x7f020092;

		public static final int ic_logo = 0x7f020093;

		public static final int ic_logofordj = 0x7f020094;

		public static final int ic_share = 0x7f020095;

		public static final int ic_start = 0x7f020096;

		public static final int ic_update = 0x7f020097;

		public static final int icon_head = 0x7f020098;

		public static final int img = 0x7f020099;

		public static final int info = 0x7f02009a;

		public static final int infoicon = 0x7f02009b;

		public static final int jian = 0x7f02009c;

		public static final int layout_bg = 0x7f02009d;

		public static final int loading_yzdj = 0x7f02009e;

		public static final int map_btn_kc_nosel = 0x7f02009f;

		public static final int menu_head = 0x7f0200a0;

		public static final int mprogressbarstyle = 0x7f0200a1;

		public static final int radiobtn = 0x7f0200a2;

		public static final int record_wait = 0x7f0200a3;

		public static final int recording = 0x7f0200a4;

		public static final int style_btn_accept_order = 0x7f0200a5;

		public static final int title_bgd = 0x7f0200a6;

		public static final int title_bgdsmall = 0x7f0200a7;

		public static final int wheel_bg = 0x7f0200a8;

		public static final int wheel_val = 0x7f0200a9;
	}

	public static final class id {

		public static final int account = 0x7f07001d;

		public static final int btn_accept = 0x7f070035;

		public static final int btn_addcar = 0x7f07001b;

		public static final int btn_amplification = 0x7f070074;

		public static final int btn_back = 0x7f070000;

		public static final int btn_cancel = 0x7f070009;

		public static final int btn_confirm = 0x7f0700b5;

		public static final int btn_datetime_cancel = 0x7f0700c1;

		public static final int btn_datetime_sure = 0x7f0700c0;

		public static final int btn_delcar = 0x7f07001a;

		public static final int btn_download = 0x7f0700c3;

		public static final int btn_dtel = 0x7f070034;

		public static final int btn_exit = 0x7f07008f;

		public static final int btn_findpwd = 0x7f07006e;

		public static final int btn_freewash = 0x7f070083;

		public static final int btn_fueldiscount = 0x7f070084;

		public static final int btn_getverifycode = 0x7f0700b2;

		public static final int btn_jia = 0x7f070073;

		public static final int btn_login = 0x7f07006b;

		public static final int btn_main = 0x7f0700c5;

		public static final int btn_modipwd = 0x7f07008e;

		public static final int btn_myorderform = 0x7f0700c7;

		public static final int btn_myyz = 0x7f0700ca;

		public static final int btn_narrow = 0x7f070075;

		public static final int btn_newrey = 0x7f070066;

		public static final int btn_order = 0x7f0700bd;

		public static final int btn_orderform = 0x7f0700c6;

		public static final int btn_play = 0x7f070058;

		public static final int btn_record = 0x7f07000e;

		public static final int btn_register = 0x7f070070;

		public static final int btn_request = 0x7f0700bc;

		public static final int btn_tel = 0x7f070060;

		public static final int btn_upload = 0x7f07000a;

		public static final int btn_uploadhead = 0x7f070087;

		public static final int btn_voice = 0x7f0700c9;

		public static final int btn_voiceorder = 0x7f0700be;

		public static final int day = 0x7f070039;

		public static final int down_iv = 0x7f070096;

		public static final int dpdn_listitem_delbtn = 0x7f07004c;

		public static final int dpdn_listitem_text = 0x7f07004b;

		public static final int dropdn_list = 0x7f07004a;

		public static final int edt_address = 0x7f0700bb;

		public static final int edt_carnum = 0x7f070061;

		public static final int edt_firstpwd = 0x7f0700ae;

		public static final int edt_fromadd = 0x7f07009c;

		public static final int edt_input = 0x7f070041;

		public static final int edt_input2 = 0x7f070042;

		public static final int edt_mobile = 0x7f0700ba;

		public static final int edt_name = 0x7f0700ad;

		public static final int edt_num = 0x7f070065;

		public static final int edt_password = 0x7f07006a;

		public static final int edt_phonenum = 0x7f0700ac;

		public static final int edt_recommend = 0x7f0700b0;

		public static final int edt_secondpwd = 0x7f0700af;

		public static final int edt_suggestion = 0x7f07004d;

		public static final int edt_toadd = 0x7f07009d;

		public static final int edt_username = 0x7f070069;

		public static final int edt_verifycode = 0x7f0700b1;

		public static final int endmonth = 0x7f070049;

		public static final int endyear = 0x7f070048;

		public static final int head_arrowImageView = 0x7f07004f;

		public static final int head_contentLayout = 0x7f07004e;

		public static final int head_lastUpdatedTextView = 0x7f070052;

		public static final int head_progressBar = 0x7f070050;

		public static final int head_tipsTextView = 0x7f070051;

		public static final int hour = 0x7f07003a;

		public static final int image = 0x7f07009a;

		public static final int imb_dropdown = 0x7f070064;

		public static final int imb_relog = 0x7f070089;

		public static final int imv_head = 0x7f07006f;

		public static final int lin_birth = 0x7f0700a5;

		public static final int lin_car1 = 0x7f070020;

		public static final int lin_car2 = 0x7f070022;

		public static final int lin_car3 = 0x7f070024;

		public static final int lin_car4 = 0x7f070026;

		public static final int lin_car5 = 0x7f070028;

		public static final int lin_cartype = 0x7f07009f;

		public static final int lin_dropdn_parent = 0x7f070062;

		public static final int lin_email = 0x7f0700a7;

		public static final int lin_head = 0x7f07002a;

		public static final int lin_hisof = 0x7f070092;

		public static final int lin_imgid = 0x7f0700b8;

		public static final int lin_imglic = 0x7f0700b6;

		public static final int lin_inof = 0x7f070090;

		public static final int lin_instime = 0x7f070018;

		public static final int lin_instype = 0x7f070016;

		public static final int lin_license = 0x7f070012;

		public static final int lin_location = 0x7f07008b;

		public static final int lin_model = 0x7f070014;

		public static final int lin_modifyhead = 0x7f070085;

		public static final int lin_modipwd = 0x7f0700a9;

		public static final int lin_mycar = 0x7f07001f;

		public static final int lin_name = 0x7f070059;

		public static final int lin_neardir = 0x7f070031;

		public static final int lin_page = 0x7f0700c4;

		public static final int lin_realname = 0x7f0700a4;

		public static final int lin_sex = 0x7f07002e;

		public static final int lin_sum = 0x7f07005c;

		public static final int lin_time = 0x7f070007;

		public static final int lin_way = 0x7f070055;

		public static final int linearLayout1 = 0x7f070071;

		public static final int listv_order = 0x7f070094;

		public static final int ll = 0x7f07006d;

		public static final int llayout = 0x7f070082;

		public static final int lsv_price = 0x7f0700ab;

		public static final int mins = 0x7f0700bf;

		public static final int minute = 0x7f07003b;

		public static final int mode = 0x7f07001c;

		public static final int month = 0x7f070038;

		public static final int msl = 0x7f070081;

		public static final int myMapViewk = 0x7f070072;

		public static final int name = 0x7f07001e;

		public static final int nf_name = 0x7f070097;

		public static final int nf_probar = 0x7f070099;

		public static final int nf_tv_probar = 0x7f070098;

		public static final int pgb_level = 0x7f0700a1;

		public static final int rab_all = 0x7f070044;

		public static final int rab_base = 0x7f070045;

		public static final int rab_female = 0x7f07003f;

		public static final int rab_male = 0x7f07003e;

		public static final int rag_insurancetype = 0x7f070043;

		public static final int rag_sex = 0x7f07003d;

		public static final int rpb_record = 0x7f07000d;

		public static final int startmonth = 0x7f070047;

		public static final int startyear = 0x7f070046;

		public static final int test = 0x7f07000b;

		public static final int text = 0x7f07009b;

		public static final int timePicker1 = 0x7f070036;

		public static final int txv_about = 0x7f07008d;

		public static final int txv_account = 0x7f070088;

		public static final int txv_agree = 0x7f0700b3;

		public static final int txv_autologin = 0x7f07006c;

		public static final int txv_birth = 0x7f0700a6;

		public static final int txv_bluelic = 0x7f070067;

		public static final int txv_calllevel = 0x7f0700a3;

		public static final int txv_calltimes = 0x7f0700a2;

		public static final int txv_car1 = 0x7f070021;

		public static final int txv_car2 = 0x7f070023;

		public static final int txv_car3 = 0x7f070025;

		public static final int txv_car4 = 0x7f070027;

		public static final int txv_car5 = 0x7f070029;

		public static final int txv_car_beauty = 0x7f07007f;

		public static final int txv_carlic = 0x7f070006;

		public static final int txv_carnum = 0x7f07009e;

		public static final int txv_cartype = 0x7f0700a0;

		public static final int txv_cname = 0x7f07002c;

		public static final int txv_commsg = 0x7f070030;

		public static final int txv_content = 0x7f070040;

		public static final int txv_date = 0x7f07003c;

		public static final int txv_dname = 0x7f070032;

		public static final int txv_dtaxinumber = 0x7f070033;

		public static final int txv_email = 0x7f0700a8;

		public static final int txv_end = 0x7f070057;

		public static final int txv_feedback = 0x7f070003;

		public static final int txv_fuel_discount = 0x7f07007d;

		public static final int txv_green_channel = 0x7f07007c;

		public static final int txv_head = 0x7f07002b;

		public static final int txv_help = 0x7f070004;

		public static final int txv_hint = 0x7f070095;

		public static final int txv_hisof = 0x7f070093;

		public static final int txv_illegal_agent = 0x7f07007b;

		public static final int txv_imgid = 0x7f0700b9;

		public static final int txv_imglic = 0x7f0700b7;

		public static final int txv_inof = 0x7f070091;

		public static final int txv_instime = 0x7f070019;

		public static final int txv_instype = 0x7f070017;

		public static final int txv_jian = 0x7f070054;

		public static final int txv_lbs = 0x7f07002f;

		public static final int txv_license = 0x7f070013;

		public static final int txv_lictype = 0x7f070063;

		public static final int txv_location = 0x7f07008c;

		public static final int txv_mebtype = 0x7f070077;

		public static final int txv_memberstates = 0x7f070079;

		public static final int txv_model = 0x7f070015;

		public static final int txv_modifyhead = 0x7f070086;

		public static final int txv_modipwd = 0x7f0700aa;

		public static final int txv_name = 0x7f07005a;

		public static final int txv_name1 = 0x7f07005b;

		public static final int txv_openmember = 0x7f070080;

		public static final int txv_realname = 0x7f070076;

		public static final int txv_recordcotent = 0x7f07000f;

		public static final int txv_recordtitle = 0x7f07000c;

		public static final int txv_relief_bills = 0x7f07007e;

		public static final int txv_sex = 0x7f07008a;

		public static final int txv_share = 0x7f070005;

		public static final int txv_start = 0x7f070056;

		public static final int txv_successCount = 0x7f07002d;

		public static final int txv_successtimes = 0x7f070078;

		public static final int txv_sum = 0x7f07005e;

		public static final int txv_sumleft = 0x7f07005d;

		public static final int txv_sumorange = 0x7f0700c8;

		public static final int txv_sumright = 0x7f07005f;

		public static final int txv_time = 0x7f070008;

		public static final int txv_title = 0x7f070010;

		public static final int txv_update = 0x7f070002;

		public static final int txv_updateContent = 0x7f0700c2;

		public static final int txv_useragreement = 0x7f0700b4;

		public static final int txv_version = 0x7f070001;

		public static final int txv_violation_queries = 0x7f07007a;

		public static final int txv_want = 0x7f070053;

		public static final int txv_yellowlic = 0x7f070068;

		public static final int wbv_course = 0x7f070011;

		public static final int year = 0x7f070037;
	}

	public static final class layout {

		public static final int about0 = 0x7f030000;

		public static final int access = 0x7f030001;

		public static final int applog = 0x7f030002;

		public static final int calltaxivoice = 0x7f030003;

		public static final int car_beauty = 0x7f030004;

		public static final int carmsg = 0x7f030005;

		public static final int cashdlg = 0x7f030006;

		public static final int choosecardlg = 0x7f030007;

		public static final int commsg = 0x7f030008;

		public static final int course1 = 0x7f030009;

		public static final int date_layout = 0x7f03000a;

		public static final int dialogsex = 0x7f03000b;

		public static final int dialogview = 0x7f03000c;

		public static final int dir_msg_listadp = 0x7f03000d;

		public static final int dlg_insurance = 0x7f03000e;

		public static final int dropdn_list = 0x7f03000f;

		public static final int dropdn_list_item = 0x7f030010;

		public static final int feedback = 0x7f030011;

		public static final int green_channel = 0x7f030012;

		public static final int head = 0x7f030013;

		public static final int hismyorder = 0x7f030014;

		public static final int illegal_agent = 0x7f030015;

		public static final int illegalegant = 0x7f030016;

		public static final int lictype = 0x7f030017;

		public static final int listitem_orderhall_normal = 0x7f030018;

		public static final int login = 0x7f030019;

		public static final int main = 0x7f03001a;

		public static final int memberarea = 0x7f03001b;

		public static final int memberarea1 = 0x7f03001c;

		public static final int modifymember = 0x7f03001d;

		public static final int mydata = 0x7f03001e;

		public static final int myorderform = 0x7f03001f;

		public static final int nf = 0x7f030020;

		public static final int notification = 0x7f030021;

		public static final int open_member = 0x7f030022;

		public static final int orderform = 0x7f030023;

		public static final int p_center = 0x7f030024;

		public static final int p_center_new = 0x7f030025;

		public static final int pricetable = 0x7f030026;

		public static final int registor = 0x7f030027;

		public static final int relief_bills = 0x7f030028;

		public static final int requestcard = 0x7f030029;

		public static final int resdlg = 0x7f03002a;

		public static final int selectorder = 0x7f03002b;

		public static final int time_layout = 0x7f03002c;

		public static final int timedlg = 0x7f03002d;

		public static final int update = 0x7f03002e;

		public static final int updateonstart = 0x7f03002f;

		public static final int violation_queries = 0x7f030030;

		public static final int yzdjpassenger = 0x7f030031;
	}

	public static final class string {

		public static final int AddCardapplication = 0x7f050022;

		public static final int AddCat = 0x7f050024;

		public static final int AddFeedback = 0x7f05000f;

		public static final int AddViolation = 0x7f050026;

		public static final int Cancel = 0x7f05002d;

		public static final int CancelReservation = 0x7f05001c;

		public static final int DelCat = 0x7f050027;

		public static final int DelHistoryReservation = 0x7f05001f;

		public static final int Ensure = 0x7f05002c;

		public static final int GetAlipayKey = 0x7f050009;

		public static final int GetCardapplication = 0x7f05000c;

		public static final int GetCompanyiByRange = 0x7f050025;

		public static final int GetOwnerInof = 0x7f05001e;

		public static final int GetQuoteByQID = 0x7f050023;

		public static final int GetQuoteListByRID = 0x7f050021;

		public static final int GetReservationListCurrently = 0x7f05001a;

		public static final int GetReservationListHistory = 0x7f05001b;

		public static final int GetValiCode = 0x7f05001d;

		public static final int GetrRservationHaveQuote = 0x7f050020;

		public static final int ModifyBirthDay = 0x7f050016;

		public static final int ModifyEmail = 0x7f050015;

		public static final int ModifyPassword = 0x7f050017;

		public static final int ModifyRealName = 0x7f050013;

		public static final int ModifySex = 0x7f050014;

		public static final int OwnerLogin = 0x7f050012;

		public static final int OwnerReg = 0x7f05000d;

		public static final int QuoteAccepted = 0x7f050010;

		public static final int ReleaseTextReservation = 0x7f050018;

		public static final int ReleaseVoiceReservation = 0x7f050019;

		public static final int ResetPassWord = 0x7f050011;

		public static final int UpdateCat = 0x7f050028;

		public static final int UpdateOwner = 0x7f05000e;

		public static final int VersionCheck = 0x7f05000b;

		public static final int address = 0x7f050002;

		public static final int address_ServiceForAndroid = 0x7f050003;

		public static final int app_name = 0x7f050001;

		public static final int bodyHint = 0x7f050034;

		public static final int charsetHint = 0x7f050037;

		public static final int check_sign_failed = 0x7f05002e;

		public static final int confirm_install = 0x7f05002b;

		public static final int confirm_install_hint = 0x7f05002a;

		public static final int currentVersion = 0x7f05000a;

		public static final int downloadAddress = 0x7f050006;

		public static final int hello = 0x7f050000;

		public static final int idAddress = 0x7f050007;

		public static final int licAddress = 0x7f050008;

		public static final int nameSpace = 0x7f050005;

		public static final int notify_urlHint = 0x7f050036;

		public static final int out_trade_noHint = 0x7f050032;

		public static final int partnerHint = 0x7f050030;

		public static final int remote_call_failed = 0x7f05002f;

		public static final int resstring = 0x7f050029;

		public static final int sellerHint = 0x7f050031;

		public static final int signTypeHint = 0x7f050038;

		public static final int subjectHint = 0x7f050033;

		public static final int total_feeHint = 0x7f050035;

		public static final int uploadAddress = 0x7f050004;
	}

	public static final class style {

		public static final int AppTheme = 0x7f060000;

		public static final int MyDialog = 0x7f060006;

		public static final int edt_login = 0x7f060002;

		public static final int edt_regist = 0x7f060007;

		public static final int imv_menu_option = 0x7f060003;

		public static final int lin_menu_option = 0x7f060005;

		public static final int txv_menu_option = 0x7f060004;

		public static final int txv_title = 0x7f060001;
	}

	/** Attributes that can be used with a RoundProgressBar. */
	public static final class styleable {
		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * 
		 * @see #RoundProgressBar_Inside_Interval
		 * @see #RoundProgressBar_Paint_Color
		 * @see #RoundProgressBar_Paint_Width
		 * @see #RoundProgressBar_Show_Bottom
		 * @see #RoundProgressBar_fill
		 * @see #RoundProgressBar_max
		 */
		public static final int[] RoundProgressBar = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005 };

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.jaltafen.yzdj.passenger.R.attr#Inside_Interval} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.jaltafen.yzdj.passenger:Inside_Interval
		 */
		public static final int RoundProgressBar_Inside_Interval = 5;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.jaltafen.yzdj.passenger.R.attr#Paint_Color} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.jaltafen.yzdj.passenger:Paint_Color
		 */
		public static final int RoundProgressBar_Paint_Color = 3;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.jaltafen.yzdj.passenger.R.attr#Paint_Width} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.jaltafen.yzdj.passenger:Paint_Width
		 */
		public static final int RoundProgressBar_Paint_Width = 2;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.jaltafen.yzdj.passenger.R.attr#Show_Bottom} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.jaltafen.yzdj.passenger:Show_Bottom
		 */
		public static final int RoundProgressBar_Show_Bottom = 4;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.jaltafen.yzdj.passenger.R.attr#fill} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.jaltafen.yzdj.passenger:fill
		 */
		public static final int RoundProgressBar_fill = 1;

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.jaltafen.yzdj.passenger.R.attr#max} attribute's value can be found in the
		 * {@link #RoundProgressBar} array.
		 * 
		 * @attr name com.jaltafen.yzdj.passenger:max
		 */
		public static final int RoundProgressBar_max = 0;
	};
}
