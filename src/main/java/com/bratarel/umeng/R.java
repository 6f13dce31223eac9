package com.bratarel.umeng;

public final class R {
    public static final class anim {
        public static final int umeng_socialize_slide_in_from_bottom=0x7f050018;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f050019;
    }
    public static final class color {
		public static final int bg_content_white=0x7f0d000d;
        public static final int text_color_666666=0x7f0d00a3;

        public static final int umeng_socialize_color_group=0x7f0d00b2;
        public static final int umeng_socialize_comments_bg=0x7f0d00b3;
        public static final int umeng_socialize_divider =0x7f0d00b4;

        public static final int umeng_socialize_edit_bg=0x7f0d00b5;

        public static final int umeng_socialize_grid_divider_line =0x7f0d00b6;
        public static final int umeng_socialize_list_item_bgcolor=0x7f0d00b7;
        public static final int umeng_socialize_list_item_textcolor=0x7f0d00b8;

		public static final int umeng_socialize_shareactivity=0x7f0d00b9;
		public static final int umeng_socialize_shareactivitydefault=0x7f0d00ba;
		public static final int umeng_socialize_text_friends_list=0x7f0d00bb;
		public static final int umeng_socialize_text_share_content=0x7f0d00bc;

        public static final int umeng_socialize_text_time=0x7f0d00bd;
        public static final int umeng_socialize_text_title=0x7f0d00be;
        public static final int umeng_socialize_text_ucenter=0x7f0d00bf;
        public static final int umeng_socialize_ucenter_bg=0x7f0d00c0;
        public static final int umeng_socialize_web_bg=0x7f0d00c1;

    }

    public static final class dimen {
		public static final int alphabet_size=0x7f080055;

		public static final int umeng_socialize_pad_window_height=0x7f080144;
		public static final int umeng_socialize_pad_window_width=0x7f080145;

        public static final int share_board_height = 0x7f08012f;
    }

    public static final class drawable {
		public static final int app_icon_for_share=0x7f020054;

        public static final int pyq_share1=0x7f020159;
        public static final int pyq_share2=0x7f02015a;

        public static final int share_board_wx = 0x7f0201b5;
        public static final int share_board_wxzone = 0x7f0201b6;
        public static final int umeng_socialize_back_icon=0x7f0201c6;
        public static final int umeng_socialize_btn_bg=0x7f0201c7;
        public static final int umeng_socialize_delete=0x7f0201c8;
        public static final int umeng_socialize_edit_bg=0x7f0201c9;
        public static final int umeng_socialize_fav=0x7f0201ca;
        public static final int umeng_socialize_file_copy=0x7f0201cb;
        public static final int umeng_socialize_menu_default=0x7f0201cc;
        public static final int umeng_socialize_more=0x7f0201cd;
        public static final int umeng_socialize_share_music=0x7f0201ce;
        public static final int umeng_socialize_share_video=0x7f0201cf;
        public static final int umeng_socialize_share_web=0x7f0201d0;

		public static final int umeng_socialize_wechat=0x7f0201d1;
		public static final int umeng_socialize_wxcircle=0x7f0201d2;
		public static final int weixin_share2=0x7f0201d7;
		public static final int weixin_share_1=0x7f0201d8;
	}
    
    public static final class id {
        public static final int share_board_wx = 0x7f0e02dd;
        public static final int share_board_wxzone = 0x7f0e02df;
        public static final int umeng_socialize_titlebar=0x7f0e02fb;
        public static final int umeng_back=0x7f0e02fd;
        public static final int umeng_share_btn=0x7f0e02fe;
        public static final int umeng_socialize_follow=0x7f0e02ff;
        public static final int umeng_socialize_follow_check=0x7f0e0300;
        public static final int progress_bar_parent=0x7f0e0301;
        public static final int umeng_title=0x7f0e02fc;
        public static final int layout_pyq = 0x7f0e02de;
        public static final int layout_weixi = 0x7f0e02dc;
        public static final int textView1 = 0x7f0e02db;
        public static final int webView = 0x7f0e015f;
    }
    public static final class layout {
        public static final int share_board = 0x7f0400d6;
		public static final int umeng_socialize_oauth_dialog=0x7f0400e3;
	}
    public static final class string {

        public static final int app_name=0x7f070036;
        public static final int share_content = 0x7f070254;
        public static final int share_title = 0x7f070255;
		public static final int share_to = 0x7f070256;
        public static final int umeng_example_home_btn_plus=0x7f07029d;
        public static final int umeng_socialize_cancel_btn_str=0x7f07029e;
        public static final int umeng_socialize_content_hint=0x7f07029f;
		public static final int umeng_socialize_mail=0x7f0702a0;
		public static final int umeng_socialize_send_btn_str=0x7f0702a1;
		public static final int umeng_socialize_share=0x7f0702a2;
		public static final int umeng_socialize_sina=0x7f0702a3;
		public static final int umeng_socialize_sms=0x7f0702a4;
		public static final int umeng_socialize_text_add_custom_platform=0x7f0702a5;
		public static final int umeng_socialize_text_alipay_key=0x7f0702a6;
		public static final int umeng_socialize_text_dingding_key=0x7f0702a7;
		public static final int umeng_socialize_text_douban_key=0x7f0702a8;
		public static final int umeng_socialize_text_evernote_key=0x7f0702a9;
		public static final int umeng_socialize_text_facebook_key=0x7f0702aa;
		public static final int umeng_socialize_text_facebookmessager_key=0x7f0702ab;
		public static final int umeng_socialize_text_flickr_key=0x7f0702ac;
		public static final int umeng_socialize_text_foursquare_key=0x7f0702ad;
		public static final int umeng_socialize_text_googleplus_key=0x7f0702ae;
		public static final int umeng_socialize_text_instagram_key=0x7f0702af;
		public static final int umeng_socialize_text_kakao_key=0x7f0702b0;
		public static final int umeng_socialize_text_laiwangdynamic_key=0x7f0702b1;
		public static final int umeng_socialize_text_line_key=0x7f0702b2;
		public static final int umeng_socialize_text_linkedin_key=0x7f0702b3;
		public static final int umeng_socialize_text_more_key=0x7f0702b4;
		public static final int umeng_socialize_text_pinterest_key=0x7f0702b5;
		public static final int umeng_socialize_text_pocket_key=0x7f0702b6;
		public static final int umeng_socialize_text_qq_key=0x7f0702b7;
		public static final int umeng_socialize_text_qq_zone_key=0x7f0702b8;
		public static final int umeng_socialize_text_renren_key=0x7f0702b9;
		public static final int umeng_socialize_text_sina_key=0x7f0702ba;

        public static final int umeng_socialize_text_tencent_key=0x7f0702bb;
		public static final int umeng_socialize_text_tumblr_key=0x7f0702bc;
		public static final int umeng_socialize_text_twitter_key=0x7f0702bd;
		public static final int umeng_socialize_text_waitting_share=0x7f0702be;
		public static final int umeng_socialize_text_weixin_circle_key=0x7f0702bf;
		public static final int umeng_socialize_text_weixin_fav_key=0x7f0702c0;
		public static final int umeng_socialize_text_wenxin_fav=0x7f0702c2;
		public static final int umeng_socialize_text_weixin_key=0x7f0702c1;
		public static final int umeng_socialize_text_whatsapp_key=0x7f0702c3;
		public static final int umeng_socialize_text_ydnote_key=0x7f0702c4;

		public static final int umeng_socialize_text_yixin_key=0x7f0702c5;
		public static final int umeng_socialize_text_yixincircle_key=0x7f0702c6;
	}
    public static final class style {
		public static final int ACPLDialog=0x7f09008d;
		public static final int ShareBoardAnimation=0x7f0900f6;
		public static final int ShareBoardText=0x7f0900f7;
        public static final int Theme_UMDefault=0x7f09014a;
        public static final int Theme_UMDialog=0x7f09014b;
        public static final int umeng_socialize_action_bar_item_im=0x7f0901ad;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0901ae;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0901af;
		public static final int umeng_socialize_divider=0x7f0901b0;
		public static final int umeng_socialize_edit_padding=0x7f0901b1;
		public static final int umeng_socialize_list_item=0x7f0901b2;
		public static final int umeng_socialize_popup_dialog=0x7f0901b3;
	}
}
