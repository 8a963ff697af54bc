/*
 * Shared compile-time constants for the library: a debug flag, delay values, Handler message codes
 * and Bundle keys, a pairing PIN, meter-name prefixes, paired low/high limits for each measurement
 * kind, and integer command codes. All are public static final primitives or Strings, so their
 * values are inlined into every class that uses them, and changing one needs those callers
 * recompiled.
 */
package com.velveria.pclinklibrary.constant;

public class PCLinkLibraryConstant {

    // Global params for the whole project
    public static final String VERSION_CODE = "1.1.1";
    /**
     * As a compile-time constant, any check on this flag is fixed when the reading class is
     * compiled, not at run time.
     */
    public static final boolean DEBUG = true;

    public static final int hTC_DEVICE_DELAY_TIME = 3000;
    public static final int hTC_DEVICE_UNPAIR_AND_PAIRED_DELAY_TIME = 2000;

    // Message types sent from the Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Handler message codes stay distinct (1 to 5) so a switch on Message.what can tell them
     * apart.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the Handler
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle keys match exactly, case included, so sender and receiver must both use "TOAST" and
     * "device_name" as spelled.
     */
    public static final String TOAST = "TOAST";

    //bt pin code
    public static final String METER_PIN_CODE = "111111";

    //bt meter special brand name
    public static final String hTC_BRAND_NAME = "HTC";

    //bt meter partial name
    public static final String FORA_SERIES_METER_NAME_PREFIX = "fora";
    /**
     * All three prefixes are lower case, so a case-sensitive startsWith against an upper-case
     * device name would not match them.
     */
    public static final String DIAMOND_SERIES_METER_NAME_PREFIX = "diamond";
    public static final String VELVERIA_SERIES_METER_NAME_PREFIX = "velveria";

    // For BG
    public static final double BG_LOW = 20.0;
    /**
     * Each LOW/HIGH pair bounds one measurement kind, here 20.0 up to 600.0 for BG; the same 600.0
     * ceiling reappears for TG.
     */
    public static final double BG_HIGH = 600.0;

    // For TG
    public static final double TG_LOW = 70.0;
    public static final double TG_HIGH = 600.0;

    // For CHOL
    public static final double CHOL_LOW = 100;
    public static final double CHOL_HIGH = 500.0;

    // For Hb
    public static final double HB_LOW = 6.8;
    public static final double HB_HIGH = 24.0;

    // For HCT
    public static final double HCT_LOW = 0;
    /**
     * HCT is the only kind whose lower limit is zero, and both its limits are int literals widened
     * to double.
     */
    public static final double HCT_HIGH = 70;

    // For LAC
    public static final double LAC_LOW = 0.3;
    public static final double LAC_HIGH = 22.0;

    // For KT
    public static final double KT_LOW = 0.1;
    public static final double KT_HIGH = 8.0;

    // For UA
    public static final double UA_LOW = 3.0;
    public static final double UA_HIGH = 20.0;

    /**
     **********************************************************************************************
     * <pre>
     *                                     Commands
     * </pre>
     **********************************************************************************************
     */
    public static final int CMD_20 = 0x20;
    /**
     * Each command constant's name spells its own hex value, e.g. CMD_2A is 0x2A, which is 42; the
     * name adds nothing beyond the number.
     */
    public static final int CMD_21 = 0x21;
    public static final int CMD_22 = 0x22;
    public static final int CMD_23 = 0x23;
    public static final int CMD_24 = 0x24;
    public static final int CMD_25 = 0x25;
    public static final int CMD_26 = 0x26;
    public static final int CMD_27 = 0x27;
    public static final int CMD_28 = 0x28;
    public static final int CMD_29 = 0x29;
    public static final int CMD_2A = 0x2A;
    public static final int CMD_2B = 0x2B;
    public static final int CMD_2E = 0x2E;
    public static final int CMD_31 = 0x31;
    public static final int CMD_32 = 0x32;
    public static final int CMD_33 = 0x33;
    public static final int CMD_37 = 0x37;
    public static final int CMD_38 = 0x38;
    public static final int CMD_3A = 0x3A;
    public static final int CMD_41 = 0x41;
    public static final int CMD_43 = 0x43;
    public static final int CMD_46 = 0x46;
    public static final int CMD_47 = 0x47;
    public static final int CMD_48 = 0x48;
    public static final int CMD_49 = 0x49;
    public static final int CMD_4B = 0x4B;
    public static final int CMD_4C = 0x4C;
    public static final int CMD_52 = 0x52;
    public static final int CMD_54 = 0x54;

    /**
     * These values are above 0x7F: as ints they stay positive, but a cast to byte wraps them, e.g.
     * 0xBA becomes -70.
     */
    public static final int CMD_77 = 0x77;
    public static final int CMD_7D = 0x7D;
    public static final int CMD_86 = 0x86;
    public static final int CMD_87 = 0x87;
    public static final int CMD_BA = 0xBA;
    public static final int CMD_BD = 0xBD;

    public static final int CMD_70 = 0x70;
    public static final int CMD_71 = 0x71;
    public static final int CMD_72 = 0x72;
    public static final int CMD_74 = 0x74;

    /**
     * Codes 0x12 to 0x19 form a contiguous run of eight.
     */
    public static final int CMD_12 = 0x12;
    public static final int CMD_13 = 0x13;
    public static final int CMD_14 = 0x14;
    public static final int CMD_15 = 0x15;
    public static final int CMD_16 = 0x16;
    public static final int CMD_17 = 0x17;
    public static final int CMD_18 = 0x18;
    public static final int CMD_19 = 0x19;
	
	public static final int CMD_84 = 0x84;

}
