package com.example.dlnacling_lib_2_1_1;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165186;
        public static final int activity_vertical_margin = 2131165187;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837531;
    }

    public static final class string {
        public static final int action_settings = 2131230726;
        public static final int app_name = 2131230724;
        public static final int hello_world = 2131230725;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296260;
    }
}
