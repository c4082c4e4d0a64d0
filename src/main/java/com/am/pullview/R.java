package com.am.pullview;

public final class R {
    
public static final class attr {
        public static final int layoutManager=0x7f0100f9;
        public static final int reverseLayout=0x7f0100fb;
        public static final int spanCount=0x7f0100fa;
        public static final int stackFromEnd=0x7f0100fc;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f09006c;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020112;
        public static final int loading=0x7f020172;
        public static final int news_item_bg=0x7f0201e6;
        public static final int progress_middle=0x7f020211;
        public static final int xlistview_arrow=0x7f0202ca;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f0e000c;
        public static final int tag_SparseArray=0x7f0e001e;
        public static final int tag_viewHolder=0x7f0e001f;
    }
    public static final class string {
        public static final int app_name=0x7f070027;
        public static final int ptr_pull_to_refresh=0x7f070331;
        public static final int ptr_release_to_refresh=0x7f070332;
        public static final int xlistview_footer_hint_normal=0x7f070397;
        public static final int xlistview_footer_hint_ready=0x7f070398;
        public static final int xlistview_header_hint_loading=0x7f070399;
        public static final int xlistview_header_hint_normal=0x7f07039a;
        public static final int xlistview_header_hint_ready=0x7f07039b;
        public static final int xlistview_header_last_time=0x7f07039c;
    }
    public static final class styleable {
        public static final int[] RecyclerView={
            0x10100c4, 0x7f0100f9, 0x7f0100fa, 0x7f0100fb,
            0x7f0100fc
        };
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=1;
        public static final int RecyclerView_reverseLayout=3;
        public static final int RecyclerView_spanCount=2;
        public static final int RecyclerView_stackFromEnd=4;
    }
}
