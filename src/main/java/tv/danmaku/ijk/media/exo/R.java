package tv.danmaku.ijk.media.exo;

public final class R {
	public static final class dimen {
		public static final int subtitle_minimum_font_size = 2131232808;
		public dimen() {}
	}

	public static final class id {
		public static final int audio_controls = 2131296614;
		public static final int controls_root = 2131296612;
		public static final int debug_text_view = 2131296611;
		public static final int player_state_view = 2131296610;
		public static final int retry_button = 2131296617;
		public static final int root = 2131296605;
		public static final int sample_list = 2131296619;
		public static final int shutter = 2131296608;
		public static final int subtitles = 2131296609;
		public static final int surface_view = 2131296607;
		public static final int text_controls = 2131296615;
		public static final int verbose_log_controls = 2131296616;
		public static final int video_controls = 2131296613;
		public static final int video_frame = 2131296606;
		public id() {}
	}

	public static final class layout {
		public static final int player_activity = 2130903141;
		public static final int sample_chooser_activity = 2130903145;
		public static final int sample_chooser_inline_header = 2130903146;
		public layout() {}
	}

	public static final class string {
		public static final int application_name = 2131427417;
		public static final int audio = 2131427420;
		public static final int enable_background_audio = 2131427418;
		public static final int error_drm_not_supported = 2131427427;
		public static final int error_drm_unknown = 2131427429;
		public static final int error_drm_unsupported_scheme = 2131427428;
		public static final int error_instantiating_decoder = 2131427433;
		public static final int error_no_decoder = 2131427430;
		public static final int error_no_secure_decoder = 2131427431;
		public static final int error_querying_decoders = 2131427432;
		public static final int logging = 2131427422;
		public static final int logging_normal = 2131427423;
		public static final int logging_verbose = 2131427424;
		public static final int off = 2131427426;
		public static final int retry = 2131427425;
		public static final int storage_permission_denied = 2131427434;
		public static final int text = 2131427421;
		public static final int video = 2131427419;
		public string() {}
	}

	public static final class style {
		public static final int DemoButton = 2131492872;
		public static final int PlayerTheme = 2131492871;
		public static final int RootTheme = 2131492870;
		public style() {}
	}

	public R() {}
}
