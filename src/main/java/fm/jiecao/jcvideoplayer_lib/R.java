package fm.jiecao.jcvideoplayer_lib;

public final class R {

	public static final class layout {

	    public static final int activity_fullscreen = 0x7f030005;
	    public static final int video_control_view=0x7f030055;
	    public static final int video_control_view_wl=0x7f030056;
	}

	    public static final class id {
	        public static final int jcvideoplayer = 0x7f0a003a;
	        public static final int fullscreen = 0x7f0a001b;
	        public static final int progress = 0x7f0a0068;
	        public static final int cover = 0x7f0a0093;
	        public static final int title = 0x7f0a0095;
	        public static final int parentview = 0x7f0a014e;
	        public static final int surfaceView = 0x7f0a014f;
	        public static final int bottom_progressbar = 0x7f0a0150;
	        
	        /*
	         * 播放状态
	         */
	        public static final int loading = 0x7f0a0151;
			public static final int bottom_control = 0x7f0a0152;
			public static final int current = 0x7f0a0153;
			public static final int total = 0x7f0a0154;
			public static final int thumb = 0x7f0a0155;
			public static final int title_container = 0x7f0a0156;
			public static final int back = 0x7f0a0157;
			public static final int start = 0x7f0a0158;
	      
	    }

	    public static final class drawable {
	        public static final int video_loading = 0x7f0200b1;
	        public static final int click_video_pause_selector = 0x7f02000a;
	        public static final int click_video_play_selector = 0x7f02000b;
	        public static final int biz_video_expand = 0x7f020006;
	        public static final int enlarge_video = 0x7f020042;
	        public static final int shrink_video = 0x7f0200a8;
			public static final int ic_back_white = 0x7f02004e;
			public static final int video_progress = 0x7f0200b3;
			public static final int seek_thumb = 0x7f02009d;
			public static final int new_play_video = 0x7f020086;
			public static final int new_play_video_press = 0x7f020087;
			public static final int seek_thumb_normal = 0x7f02009e;
			public static final int title_gradient_bg = 0x7f0200ae;
			public static final int seek_thumb_press = 0x7f02009f;
			public static final int seek_progress = 0x7f02009c;
			public static final int new_pause_video_press = 0x7f020085;
			public static final int video_loading_icon = 0x7f0200b2;
			public static final int new_pause_video = 0x7f020084;
	    }

	    public static final class string {

	        public static final int app_name = 0x7f0c0001;

	    }

	    public static final class dimen {

	        public static final int activity_vertical_margin = 0x7f090001;
			public static final int media_controller_view_height = 0x7f090042;

	    }

	    public static final class color {
			public static final int black_a10_color=0x7f080007;
			public static final int white_fafaf8=0x7f080051;
			public static final int default_bg = 0x7f080011;
			public static final int biz_audio_progress_bg = 0x7f080003;
			public static final int biz_audio_progress_first = 0x7f080004;
			public static final int biz_audio_progress_second = 0x7f080005;

		
	    }



}
