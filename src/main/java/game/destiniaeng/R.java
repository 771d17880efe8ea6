package game.destiniaeng;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
        public static final int slide_down=0x7f040001;
        public static final int slide_up=0x7f040002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back_b=0x7f020000;
        public static final int back_button=0x7f020001;
        public static final int back_clicked=0x7f020002;
        public static final int banner=0x7f020003;
        public static final int bar=0x7f020004;
        public static final int grade=0x7f020005;
        public static final int grade_en=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int news=0x7f020008;
    }
    public static final class id {
        public static final int ArmFailOk=0x7f080004;
        public static final int CertifiCancel=0x7f080008;
        public static final int CertifiYes=0x7f080007;
        public static final int CertificationFrame=0x7f080001;
        public static final int ConfirmOk=0x7f080012;
        public static final int FrameAds=0x7f080015;
        public static final int FrameNews=0x7f080016;
        public static final int SmsCancel=0x7f08000f;
        public static final int SmsYes=0x7f08000e;
        public static final int armFailText=0x7f080003;
        public static final int armFailedLayout=0x7f080002;
        public static final int button_cancle=0x7f080019;
        public static final int button_go=0x7f080017;
        public static final int button_news=0x7f080018;
        public static final int certifiConfirmLayout=0x7f080010;
        public static final int certifiConfirmText=0x7f080011;
        public static final int certifiSelectLayout=0x7f080005;
        public static final int certificationText=0x7f080006;
        public static final int closeCancel=0x7f08000c;
        public static final int closeYes=0x7f08000b;
        public static final int drmFrame=0x7f080000;
        public static final int drm_progress=0x01010000;
        public static final int flayout=0x7f080013;
        public static final int gameCloseLayout=0x7f080009;
        public static final int gameCloseText=0x7f08000a;
        public static final int gameMainView=0x7f080014;
        public static final int smsSelectLayout=0x7f08000d;
    }
    public static final class layout {
        public static final int drmview=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class raw {
        public static final int bg100=0x7f060000;
        public static final int bg101=0x7f060001;
        public static final int bg102=0x7f060002;
        public static final int bg103=0x7f060003;
        public static final int bg104=0x7f060004;
        public static final int bg105=0x7f060005;
        public static final int bg106=0x7f060006;
        public static final int bg107=0x7f060007;
        public static final int eff00=0x7f060008;
        public static final int eff01=0x7f060009;
        public static final int eff02=0x7f06000a;
        public static final int eff03=0x7f06000b;
        public static final int eff04=0x7f06000c;
        public static final int eff05=0x7f06000d;
        public static final int eff06=0x7f06000e;
        public static final int eff07=0x7f06000f;
        public static final int eff08=0x7f060010;
        public static final int eff09=0x7f060011;
        public static final int eff10=0x7f060012;
        public static final int eff11=0x7f060013;
        public static final int eff12=0x7f060014;
        public static final int eff13=0x7f060015;
        public static final int eff14=0x7f060016;
        public static final int eff15=0x7f060017;
        public static final int eff16=0x7f060018;
        public static final int eff17=0x7f060019;
        public static final int eff18=0x7f06001a;
        public static final int eff19=0x7f06001b;
        public static final int eff20=0x7f06001c;
        public static final int eff21=0x7f06001d;
        public static final int eff22=0x7f06001e;
        public static final int eff23=0x7f06001f;
        public static final int eff24=0x7f060020;
        public static final int eff25=0x7f060021;
        public static final int eff50=0x7f060022;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int exit_content=0x7f070003;
        public static final int exit_content_en=0x7f07000f;
        public static final int exit_no_en=0x7f070011;
        public static final int exit_ok_en=0x7f070010;
        public static final int exit_title=0x7f070002;
        public static final int exit_title_en=0x7f07000e;
        public static final int gc_arm=0x7f07000c;
        public static final int gc_armfail=0x7f07000d;
        public static final int gc_cancel=0x7f070007;
        public static final int gc_certification=0x7f070008;
        public static final int gc_close=0x7f07000b;
        public static final int gc_no=0x7f070004;
        public static final int gc_ok=0x7f070006;
        public static final int gc_sms=0x7f07000a;
        public static final int gc_start=0x7f070009;
        public static final int gc_yes=0x7f070005;
        public static final int hello=0x7f070000;
    }
    public static final class xml {
        public static final int update_state=0x7f050000;
    }
}
