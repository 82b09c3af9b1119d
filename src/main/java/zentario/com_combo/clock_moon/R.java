package zentario.com_combo.clock_moon;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app=0x7f020000;
        public static final int clouds=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int more=0x7f020003;
        public static final int rain=0x7f020004;
        public static final int visib=0x7f020005;
        public static final int weatherwidget_panel1_background=0x7f020006;
        public static final int weatherwidget_panel2_background=0x7f020007;
    }
    public static final class id {
        public static final int weatherwidget_imageview1=0x7f050001;
        public static final int weatherwidget_imageview2=0x7f050006;
        public static final int weatherwidget_imageview3=0x7f05000a;
        public static final int weatherwidget_imageview4=0x7f050008;
        public static final int weatherwidget_imvapp=0x7f05000d;
        public static final int weatherwidget_imvlarge=0x7f050011;
        public static final int weatherwidget_imvmore=0x7f05000c;
        public static final int weatherwidget_labccover=0x7f050007;
        public static final int weatherwidget_labdesc=0x7f050010;
        public static final int weatherwidget_labhumid=0x7f050003;
        public static final int weatherwidget_labmore=0x7f05000f;
        public static final int weatherwidget_labpres=0x7f050004;
        public static final int weatherwidget_labrain=0x7f050009;
        public static final int weatherwidget_labtemp=0x7f050002;
        public static final int weatherwidget_labvisib=0x7f05000b;
        public static final int weatherwidget_labwind=0x7f050005;
        public static final int weatherwidget_panel1=0x7f050000;
        public static final int weatherwidget_panel2=0x7f05000e;
    }
    public static final class layout {
        public static final int weatherwidget_layout=0x7f030000;
    }
    public static final class xml {
        public static final int weatherwidget_info=0x7f040000;
    }
}
