package com.torsavo;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ly_background_circle=2131100118;
        public static final int ly_background_rect=2131100119;
        public static final int ly_banner_close=2131100120;
        public static final int ly_banner_detail_btn=2131100121;
        public static final int ly_banner_install_btn=2131100122;
        public static final int ly_close=2131100123;
        public static final int ly_detail_bn_normal=2131100124;
        public static final int ly_detail_bn_pressed=2131100125;
        public static final int ly_express_detail=2131100126;
        public static final int ly_express_download=2131100127;
        public static final int ly_gg_tag=2131100128;
        public static final int ly_install_bn_normal=2131100129;
        public static final int ly_install_bn_pressed=2131100130;
        public static final int ly_interstitial_close=2131100131;
        public static final int ly_interstitial_tag=2131100132;
        public static final int ly_loading=2131100133;
        public static final int ly_permission_close=2131100134;
        public static final int ly_permission_goopen=2131100135;
        public static final int ly_permission_item=2131100136;
        public static final int ly_permission_open=2131100137;
        public static final int ly_permission_phone=2131100138;
        public static final int ly_permission_radio1=2131100139;
        public static final int ly_permission_radio2=2131100140;
        public static final int ly_permission_sdcard=2131100141;
        public static final int ly_progress_medium=2131100142;
        public static final int ly_shap_bg=2131100143;
        public static final int ly_shap_permission=2131100144;
        public static final int ly_shap_permission2=2131100145;
        public static final int ly_splash_chakan=2131100146;

        private drawable() {}
    }

    public static final class id {
        public static final int ly_express_action=2131165818;
        public static final int ly_express_clickArea=2131165819;
        public static final int ly_express_desc=2131165820;
        public static final int ly_express_logo=2131165821;
        public static final int ly_express_media=2131165822;
        public static final int ly_express_title=2131165823;
        public static final int ly_native_banner_action=2131165824;
        public static final int ly_native_banner_ad_container=2131165825;
        public static final int ly_native_banner_close=2131165826;
        public static final int ly_native_banner_desc=2131165827;
        public static final int ly_native_banner_icon=2131165828;
        public static final int ly_native_banner_logo=2131165829;
        public static final int ly_native_banner_title=2131165830;
        public static final int ly_native_interstitial_close=2131165831;
        public static final int ly_native_interstitial_desc=2131165832;
        public static final int ly_native_interstitial_icon=2131165833;
        public static final int ly_native_interstitial_logo=2131165834;
        public static final int ly_native_interstitial_media=2131165835;
        public static final int ly_native_interstitial_tips=2131165836;
        public static final int ly_native_interstitial_title=2131165837;
        public static final int ly_native_splash_app_desc=2131165838;
        public static final int ly_native_splash_app_icon=2131165839;
        public static final int ly_native_splash_app_title=2131165840;
        public static final int ly_native_splash_container=2131165841;
        public static final int ly_native_splash_contanier=2131165842;
        public static final int ly_native_splash_desc=2131165843;
        public static final int ly_native_splash_icon=2131165844;
        public static final int ly_native_splash_poster=2131165845;
        public static final int ly_native_splash_skip=2131165846;
        public static final int ly_native_splash_title=2131165847;
        public static final int ly_permission_close=2131165848;
        public static final int ly_permission_confirm=2131165849;
        public static final int ly_permission_path=2131165850;
        public static final int ly_permission_phone=2131165851;
        public static final int ly_permission_storage=2131165852;
        public static final int ly_progress_progressBar=2131165853;
        public static final int ly_progress_text=2131165854;
        public static final int ly_useragreement_close=2131165855;
        public static final int ly_useragreement_progressbar=2131165856;
        public static final int ly_useragreement_title=2131165857;
        public static final int ly_useragreement_webview=2131165858;
        public static final int ly_webview_close=2131165859;
        public static final int ly_webview_loading=2131165860;
        public static final int ly_webview_title=2131165861;
        public static final int ly_webview_webview=2131165862;
        public static final int webviewLayout=2131166194;

        private id() {}
    }

    public static final class layout {
        public static final int ly_express=2131361958;
        public static final int ly_h5env=2131361959;
        public static final int ly_native_banner=2131361960;
        public static final int ly_native_interstitial=2131361961;
        public static final int ly_native_splash=2131361962;
        public static final int ly_native_splash2=2131361963;
        public static final int ly_native_splash3=2131361964;
        public static final int ly_permission=2131361965;
        public static final int ly_permission2=2131361966;
        public static final int ly_progress_overlay=2131361967;
        public static final int ly_useragreement=2131361968;
        public static final int ly_webview=2131361969;

        private layout() {}
    }

    public static final class string {
        public static final int ly_exit_game=2131492927;
        public static final int ly_exit_no=2131492928;
        public static final int ly_exit_tips=2131492929;
        public static final int ly_exit_yes=2131492930;
        public static final int ly_permission2_phone=2131492931;
        public static final int ly_permission2_phone_detail=2131492932;
        public static final int ly_permission2_storage=2131492933;
        public static final int ly_permission2_storage_detail=2131492934;
        public static final int ly_permission2_title=2131492935;
        public static final int ly_permission_phone=2131492936;
        public static final int ly_permission_phone_detail=2131492937;
        public static final int ly_permission_phone_mi=2131492938;
        public static final int ly_permission_storage=2131492939;
        public static final int ly_permission_storage_detail=2131492940;
        public static final int ly_permission_storage_mi=2131492941;
        public static final int ly_permission_title=2131492942;

        private string() {}
    }

    public static final class style {
        public static final int ly_InterstitialTheme=2131558771;
        public static final int ly_NoAnimation=2131558772;
        public static final int ly_NoAnimation_Dialog=2131558773;
        public static final int ly_SplashTheme=2131558774;
        public static final int ly_dialog_appinfo=2131558775;
        public static final int ly_style_loadingProgress=2131558776;

        private style() {}
    }
}
