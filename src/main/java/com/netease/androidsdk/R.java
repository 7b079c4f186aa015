package com.netease.androidsdk;

public final class R {
    public static final class drawable {
        public static final int dialog_bg=0x7f02000d;
        public static final int ic_action_search=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int icon=0x7f020023;
    }
    public static final class id {
        public static final int button1=0x7f0c0024;
        public static final int content=0x7f0c002c;
        public static final int editText1=0x7f0c004a;
        public static final int getaccount=0x7f0c0027;
        public static final int getpublic=0x7f0c002a;
        public static final int gettimeline=0x7f0c0028;
        public static final int horizontalScrollView1=0x7f0c0026;
        public static final int layout=0x7f0c0025;
        public static final int scrollView1=0x7f0c002b;
        public static final int sendblog=0x7f0c0029;
        public static final int textView1=0x7f0c0023;
        public static final int webView1=0x7f0c002d;
    }
    public static final class layout {
        public static final int main=0x7f03000f;
        public static final int oauth=0x7f030011;
        public static final int sendblog=0x7f03001d;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int getaccountinfo=0x7f050002;
        public static final int getpublic=0x7f050005;
        public static final int gettimeline=0x7f050003;
        public static final int oauthexchange=0x7f050001;
        public static final int sendblog=0x7f050004;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int Theme_Dialog=0x7f060001;
    }
}
