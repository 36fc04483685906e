package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int upush_notification_content_color = 2131100444;
        public static final int upush_notification_title_color = 2131100445;

        private color() {
        }
    }

    public static final class id {
        public static final int upush_notification_content_layout = 2131297194;
        public static final int upush_notification_top_layout = 2131297200;

        public static final int upush_notification_app_name = 2131297191;
        public static final int upush_notification_banner = 2131297192;
        public static final int upush_notification_content = 2131297193;
        public static final int upush_notification_date = 2131297195;
        public static final int upush_notification_large_iv = 2131297196;
        public static final int upush_notification_shade_iv = 2131297197;
        public static final int upush_notification_small_icon = 2131297198;
        public static final int upush_notification_title = 2131297199;

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_notification_banner_layout = 2131493122;
        public static final int upush_notification_shade_layout = 2131493123;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820644;

        private string() {
        }
    }
}
