package com.amazon.gloria;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int view_tag;
        public static final int tts_url_tag;
        public static final int explore_by_touch_helper;
        public static final int text_view_watcher_tag;
        public static final int markup_config_tag;
        public static final int view_name_tag;
        public static final int scroll_config_tag;
        public static final int animation_category_tag;
        public static final int scroll_listener_tag;
        public static final int view_event_handler_tag;
        public static final int scroll_category_tag;

        static {
            view_tag = 2131362371;
            tts_url_tag = 2131362355;
            explore_by_touch_helper = 2131361898;
            text_view_watcher_tag = 2131362336;
            markup_config_tag = 2131362140;
            view_name_tag = 2131362369;
            scroll_config_tag = 2131362247;
            animation_category_tag = 2131361833;
            scroll_listener_tag = 2131362248;
            view_event_handler_tag = 2131362367;
            scroll_category_tag = 2131362246;
        }

        public static final int item_touch_helper_previous_elevation = 2131362126;
    }

    public static final class string {
        private string() {}

        public static final int hyphen_dictionary_name = 2131689773;
    }

    public static final class dimen {
        public static final int item_touch_helper_swipe_escape_velocity = 2131166021;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166020;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166019;

        private dimen() {}
    }

    public static final class attr {
        private attr() {}

        public static final int stackFromEnd = 2130969381;
        public static final int spanCount = 2130969375;
        public static final int reverseLayout = 2130969338;
        public static final int layoutManager = 2130969188;
    }

    public static final class styleable {
        private styleable() {}

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int[] RecyclerView = {
                16842948, 16842993, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115, 2130969188, 2130969338, 2130969375, 2130969381
        };
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
    }
}
