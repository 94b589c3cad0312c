package com.dranotix.lteswitch;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bolt_l=0x7f020000;
        public static final int bolt_r=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int logo=0x7f020003;
        public static final int modal=0x7f020004;
        public static final int modal_two=0x7f020005;
    }
    public static final class id {
        public static final int imageView1=0x7f060002;
        public static final int imageView2=0x7f060001;
        public static final int input=0x7f060005;
        public static final int saved=0x7f060004;
        public static final int text=0x7f060003;
        public static final int title=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040003;
        public static final int hello=0x7f040000;
        public static final int hellocharge=0x7f040002;
        public static final int hellorev=0x7f040001;
    }
    public static final class style {
        public static final int Theme_CustomDialog=0x7f050000;
    }
}
