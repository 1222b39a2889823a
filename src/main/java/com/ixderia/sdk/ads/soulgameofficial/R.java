package com.ixderia.sdk.ads.soulgameofficial;

    public final class R {

        public static final class anim {
            public static final int sg_load_animation = 2130968580;
        }

        public static final class dimen {
            public static final int activity_horizontal_margin = 2131165184;
            public static final int activity_vertical_margin = 2131165185;
        }

        public static final class drawable {
            public static final int bg_remain_time = 2130837516;
            public static final int close = 2130837520;
            public static final int ic_launcher = 2130837540;
            public static final int icon_blanket = 2130837547;
            public static final int sg_loading_dialog_img = 2130837684;
            public static final int splash_img = 2130837695;
        }

        public static final class id {
            public static final int SurfaceView01 = 2131427340;
            public static final int appIcon = 2131427353;
            public static final int appName = 2131427354;
            public static final int btnCloseAds = 2131427341;
            public static final int btnExitSgAdsWebView = 2131427344;
            public static final int btnShowVedio = 2131427339;
            public static final int cancel = 2131427440;
            public static final int linearLayout1 = 2131427351;
            public static final int pBar = 2131427438;
            public static final int pause = 2131427439;
            public static final int relWebView = 2131427342;
            public static final int sg_loading_dialog_img = 2131427453;
            public static final int sg_loading_dialog_tipTextView = 2131427454;
            public static final int sg_loading_dialog_view = 2131427452;
            public static final int tvDownloadRate = 2131427441;
            public static final int tvRemainTime = 2131427352;
            public static final int tvTitle = 2131427437;
            public static final int welcome = 2131427455;
            public static final int wv_sgadswebview = 2131427343;
        }

        public static final class layout {
            public static final int activity_playvedio = 2130903041;
            public static final int activity_sg_ads_webview = 2130903042;
            public static final int activity_splash_sg_ads_webview = 2130903044;
            public static final int notification_contentview = 2130903063;
            public static final int sg_loading_dialog = 2130903069;
            public static final int sg_splash = 2130903070;
        }

        public static final class string {
            public static final int action_settings = 2131296258;
            public static final int app_name = 2131296256;
            public static final int hello_world = 2131296257;
            public static final int ixderia_brp_updatetime = 2131296268;
            public static final int ixderia_brp_version = 2131296267;
            public static final int ixderia_splash_name = 2131296266;
        }

        public static final class style {
            public static final int AppBaseTheme = 2131230721;
            public static final int AppTheme = 2131230722;
            public static final int DialogTheme_IxderiaOfficial_IntersDialog = 2131230723;
            public static final int sg_and_loading_dialog = 2131230720;
        }
    }
