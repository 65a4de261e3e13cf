package gpr.apps.ww2;

public final class R {
    public static final class attr {
        public static final int icon=0x7f010000;
    }
    public static final class drawable {
        public static final int al0=0x7f020000;
        public static final int al1=0x7f020001;
        public static final int al2=0x7f020002;
        public static final int al3=0x7f020003;
        public static final int al4=0x7f020004;
        public static final int al5=0x7f020005;
        public static final int al6=0x7f020006;
        public static final int al7=0x7f020007;
        public static final int allies=0x7f020008;
        public static final int ax0=0x7f020009;
        public static final int ax1=0x7f02000a;
        public static final int ax2=0x7f02000b;
        public static final int ax3=0x7f02000c;
        public static final int ax4=0x7f02000d;
        public static final int ax5=0x7f02000e;
        public static final int ax6=0x7f02000f;
        public static final int ax7=0x7f020010;
        public static final int axis=0x7f020011;
        public static final int home=0x7f020012;
        public static final int ial0=0x7f020013;
        public static final int ial1=0x7f020014;
        public static final int ial2=0x7f020015;
        public static final int ial3=0x7f020016;
        public static final int ial4=0x7f020017;
        public static final int ial5=0x7f020018;
        public static final int ial6=0x7f020019;
        public static final int ial7=0x7f02001a;
        public static final int iax0=0x7f02001b;
        public static final int iax1=0x7f02001c;
        public static final int iax2=0x7f02001d;
        public static final int iax3=0x7f02001e;
        public static final int iax4=0x7f02001f;
        public static final int iax5=0x7f020020;
        public static final int iax6=0x7f020021;
        public static final int iax7=0x7f020022;
        public static final int ic_menu_preferences=0x7f020023;
        public static final int ic_menu_search=0x7f020024;
        public static final int icon=0x7f020025;
        public static final int reload=0x7f020026;
        public static final int settings=0x7f020027;
        public static final int transparente=0x7f020028;
    }
    public static final class id {
        public static final int Allies=0x7f070005;
        public static final int Axis=0x7f070009;
        public static final int B_G=0x7f07000f;
        public static final int B_R=0x7f070011;
        public static final int B_allies=0x7f070007;
        public static final int B_axis=0x7f07000b;
        public static final int Gun=0x7f07000d;
        public static final int Home=0x7f070004;
        public static final int TextView01=0x7f07000c;
        public static final int TextView02=0x7f07000a;
        public static final int V1=0x7f07000e;
        public static final int V2=0x7f070013;
        public static final int V3=0x7f070010;
        public static final int ad=0x7f070014;
        public static final int appirater_cancel_button=0x7f070003;
        public static final int appirater_message_area=0x7f070000;
        public static final int appirater_rate_button=0x7f070001;
        public static final int appirater_rate_later_button=0x7f070002;
        public static final int icon=0x7f070015;
        public static final int iconpref=0x01010000;
        public static final int textView1=0x7f070008;
        public static final int textView2=0x7f070006;
        public static final int textoBalas=0x7f070012;
    }
    public static final class layout {
        public static final int appirater=0x7f030000;
        public static final int home=0x7f030001;
        public static final int main=0x7f030002;
        public static final int preference_icon=0x7f030003;
    }
    public static final class raw {
        public static final int clink=0x7f050000;
        public static final int ral1=0x7f050001;
        public static final int ral2=0x7f050002;
        public static final int ral3=0x7f050003;
        public static final int ral4=0x7f050004;
        public static final int ral5=0x7f050005;
        public static final int ral6=0x7f050006;
        public static final int rax1=0x7f050007;
        public static final int rax2=0x7f050008;
        public static final int rax3=0x7f050009;
        public static final int rax4=0x7f05000a;
        public static final int rax5=0x7f05000b;
        public static final int rax6=0x7f05000c;
        public static final int sb=0x7f05000d;
        public static final int tal0=0x7f05000e;
        public static final int tal1=0x7f05000f;
        public static final int tal2=0x7f050010;
        public static final int tal3=0x7f050011;
        public static final int tal4=0x7f050012;
        public static final int tal5=0x7f050013;
        public static final int tal6=0x7f050014;
        public static final int tal7=0x7f050015;
        public static final int tax0=0x7f050016;
        public static final int tax1=0x7f050017;
        public static final int tax2=0x7f050018;
        public static final int tax3=0x7f050019;
        public static final int tax4=0x7f05001a;
        public static final int tax5=0x7f05001b;
        public static final int tax6=0x7f05001c;
        public static final int tax7=0x7f05001d;
    }
    public static final class string {
        public static final int APPIRATER_CANCEL_BUTTON=0x7f06000b;
        public static final int APPIRATER_MESSAGE=0x7f060009;
        public static final int APPIRATER_MESSAGE_TITLE=0x7f06000a;
        public static final int APPIRATER_RATE_BUTTON=0x7f06000c;
        public static final int APPIRATER_RATE_LATER=0x7f06000d;
        public static final int app_name=0x7f060000;
        public static final int bullets=0x7f060004;
        public static final int more=0x7f060007;
        public static final int select=0x7f060008;
        public static final int settings=0x7f060006;
        public static final int shake=0x7f060003;
        public static final int vacio=0x7f060001;
        public static final int vibration=0x7f060002;
        public static final int ww2settings=0x7f060005;
    }
    public static final class styleable {
        public static final int[] IconPreferenceScreen={
            0x7f010000
        };
        public static final int IconPreferenceScreen_icon=0;
    }
    public static final class xml {
        public static final int guns_al=0x7f040000;
        public static final int guns_ax=0x7f040001;
    }
}
