package com.zalbetia.togetherad.gdt;

public final class R {
    private R() {}

    public static final class xml {
        public static final int gdt_file_path = 2131820547;

        private xml() {}
    }

    public static final class styleable {
        public static final int TasksCompletedView_circleColor = 0;
        public static final int TasksCompletedView_progressBgColor = 1;
        public static final int TasksCompletedView_progressColor = 2;
        public static final int TasksCompletedView_progressText = 3;
        public static final int TasksCompletedView_progressTextColor = 4;
        public static final int TasksCompletedView_progressTextSize = 5;
        public static final int TasksCompletedView_progressWidth = 6;
        public static final int TasksCompletedView_radius = 7;
        public static final int TasksCompletedView_ringBgColor = 8;
        public static final int TasksCompletedView_ringColor = 9;
        public static final int TasksCompletedView_strokeWidth = 10;
        public static final int[] TasksCompletedView = new int[]{
            R.attr.circleColor,
            2130903750,
            2130903751,
            2130903752,
            2130903753,
            2130903754,
            2130903755,
            R.attr.radius,
            R.attr.ringBgColor,
            R.attr.ringColor,
            R.attr.strokeWidth,
        };

        private styleable() {}
    }

    public static final class style {
        public static final int DialogAnimationRight = 2131689705;
        public static final int DialogAnimationUp = 2131689706;
        public static final int DialogFullScreen = 2131689707;
        public static final int DownloadConfirmDialogAnimationRight = 2131689708;
        public static final int DownloadConfirmDialogAnimationUp = 2131689709;
        public static final int DownloadConfirmDialogFullScreen = 2131689710;

        private style() {}
    }

    public static final class string {
        public static final int all_ad_error = 2131623966;
        public static final int app_name = 2131623967;
        public static final int clicked = 2131623978;
        public static final int dislike = 2131623983;
        public static final int dismiss = 2131623984;
        public static final int exposure = 2131623989;
        public static final int no_dispatch = 2131624056;
        public static final int no_init = 2131624057;
        public static final int prepared = 2131624063;
        public static final int show = 2131624067;
        public static final int timeout = 2131624077;

        private string() {}
    }

    public static final class layout {
        public static final int download_confirm_dialog = 2131427395;
        public static final int layout_native_view_gdt = 2131427408;
        public static final int layout_native_view_gdt_simple_1 = 2131427409;
        public static final int layout_native_view_gdt_simple_2 = 2131427410;
        public static final int layout_native_view_gdt_simple_3 = 2131427411;
        public static final int layout_native_view_gdt_simple_4 = 2131427412;
        public static final int layout_splash_skip_view_simple1 = 2131427413;
        public static final int layout_splash_skip_view_simple2 = 2131427414;
        public static final int layout_splash_skip_view_simple3 = 2131427415;

        private layout() {}
    }

    public static final class id {
        public static final int btn_close = 2131230819;
        public static final int btn_download = 2131230820;
        public static final int btn_mute = 2131230821;
        public static final int btn_pause = 2131230822;
        public static final int btn_play = 2131230823;
        public static final int btn_stop = 2131230824;
        public static final int download_confirm_close = 2131230899;
        public static final int download_confirm_confirm = 2131230900;
        public static final int download_confirm_content = 2131230901;
        public static final int download_confirm_holder = 2131230902;
        public static final int download_confirm_progress_bar = 2131230903;
        public static final int download_confirm_reload_button = 2131230904;
        public static final int download_confirm_root = 2131230905;
        public static final int gdt_media_view = 2131230943;
        public static final int img_logo = 2131230966;
        public static final int img_poster = 2131230967;
        public static final int layout_info = 2131230986;
        public static final int media_container = 2131231045;
        public static final int native_ad_container = 2131231081;
        public static final int super_parent = 2131231208;
        public static final int text_count_down = 2131231234;
        public static final int text_desc = 2131231235;
        public static final int text_title = 2131231239;
        public static final int time = 2131231246;
        public static final int tv_desc = 2131231289;
        public static final int tv_title = 2131231297;

        private id() {}
    }

    public static final class drawable {
        public static final int download_confirm_background_confirm = 2131165293;
        public static final int download_confirm_background_landscape = 2131165294;
        public static final int download_confirm_background_portrait = 2131165295;
        public static final int gdt_ic_back = 2131165296;
        public static final int gdt_ic_browse = 2131165297;
        public static final int gdt_ic_download = 2131165298;
        public static final int gdt_ic_enter_fullscreen = 2131165299;
        public static final int gdt_ic_exit_fullscreen = 2131165300;
        public static final int gdt_ic_express_back_to_port = 2131165301;
        public static final int gdt_ic_express_close = 2131165302;
        public static final int gdt_ic_express_enter_fullscreen = 2131165303;
        public static final int gdt_ic_express_pause = 2131165304;
        public static final int gdt_ic_express_play = 2131165305;
        public static final int gdt_ic_express_volume_off = 2131165306;
        public static final int gdt_ic_express_volume_on = 2131165307;
        public static final int gdt_ic_gesture_arrow_down = 2131165308;
        public static final int gdt_ic_gesture_arrow_right = 2131165309;
        public static final int gdt_ic_gesture_hand = 2131165310;
        public static final int gdt_ic_native_back = 2131165311;
        public static final int gdt_ic_native_download = 2131165312;
        public static final int gdt_ic_native_volume_off = 2131165313;
        public static final int gdt_ic_native_volume_on = 2131165314;
        public static final int gdt_ic_pause = 2131165315;
        public static final int gdt_ic_play = 2131165316;
        public static final int gdt_ic_progress_thumb_normal = 2131165317;
        public static final int gdt_ic_replay = 2131165318;
        public static final int gdt_ic_seekbar_background = 2131165319;
        public static final int gdt_ic_seekbar_progress = 2131165320;
        public static final int gdt_ic_video_detail_close = 2131165321;
        public static final int gdt_ic_volume_off = 2131165322;
        public static final int gdt_ic_volume_on = 2131165323;
        public static final int ic_download_confirm_close = 2131165327;
        public static final int shape_pre_movie_time = 2131165380;
        public static final int shape_splash_skip_view_custom_bg = 2131165381;

        private drawable() {}
    }

    public static final class attr {
        public static final int circleColor = 2130903211;
        public static final int radius = 2130903760;
        public static final int ringBgColor = 2130903771;
        public static final int ringColor = 2130903772;
        public static final int strokeWidth = 2130903835;

        private attr() {}
    }

    public static final class anim {
        public static final int download_confirm_dialog_slide_right_in = 2130771996;
        public static final int download_confirm_dialog_slide_up = 2130771997;
        public static final int slide_right_in = 2130772003;
        public static final int slide_up = 2130772004;

        private anim() {}
    }
}
