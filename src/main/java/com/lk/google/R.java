package com.lk.google;

public final class R {

    public final static class string {

        public static final int Btn_OK_Label = 0x7f08004d;
        public static final int Btn_Cancel_Label = 0x7f08004e;
        public static final int GooglePlayPay_ErrorTitle = 0x7f08004f;
        public static final int GooglePlayPay_Error0 = 0x7f080050;
        public static final int GooglePlayPay_Error2 = 0x7f080051;
        public static final int GooglePlayPay_Error101 = 0x7f080052;
        public static final int GooglePlayPay_Error102 = 0x7f080053;
        public static final int GooglePlayPay_Error103 = 0x7f080054;
        public static final int GooglePlayPay_Error104 = 0x7f080055;
        public static final int GooglePlayPay_Purchase_Error1001 = 0x7f080057;
        public static final int GooglePlayPay_Purchase_Error1002 = 0x7f080058;
        public static final int GooglePlayPay_Purchase_Error1003 = 0x7f080059;
        public static final int GooglePlayPay_Purchase_Error1004 = 0x7f08005a;
        public static final int GooglePlayPay_Purchase_Error1005 = 0x7f08005b;
        public static final int GooglePlayPay_Purchase_Error1006 = 0x7f08005c;
        public static final int GooglePlayPay_Purchase_Error1007 = 0x7f08005d;
        public static final int GooglePlayPay_Purchase_Error1472 = 0x7f08005e;
        public static final int GooglePlayPay_Purchase_Error1252 = 0x7f080061;
        public static final int GooglePlayPay_Purchase_Error200 = 0x7f080060;
        public static final int GooglePlayPay_Purchase_Error100 = 0x7f08005f;
        public static final int GooglePlayPay_Purchase_Error0 = 0x7f080056;
        public static final int GooglePlayPay_Purchase_Success = 0x7f080062;
        public static final int GooglePlayPay_InitInapp_Message0 = 0x7f080063;
        public static final int GooglePlayPay_Network_Error0 = 0x7f080064;
        public static final int GooglePlayPay_Init_faile = 0x7f080065;
        public static final int GooglePlayPay_NotSupport = 0x7f080066;
        public static final int GooglePlayPay_sing_error = 0x7f080067;
        public static final int GooglePlayPay_Purchase_fail_lateragain = 0x7f080068;
        public static final int GooglePlayPay_confirm = 0x7f080069;

    }
    public final static class dimen {

        public static final int activity_horizontal_margin = 0x7f0a0093;

    }
}
