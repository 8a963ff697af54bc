/*
 * Lists the configuration commands with the code each one sends, built from a two-bit subtype and
 * a value, and maps codes back to commands. getConfigType matches a full code, while toConfigCmd
 * reads only the value bits of a reply and uses its own table.
 */
package com.calrovia.plugin.ble.data.scale;

public enum BFConfigCmd {
    Unknown(0),
    GetVersion(getTypeValue(0, 7)),
    GetWifiStatus(getTypeValue(0, 5)),
    NegSecurity(getTypeValue(1, 0)),
    NegSecurityConfirm(getTypeValue(0, 1)),
    SetConfigMode(getTypeValue(0, 2)),

    /**
     * 扫描附近可链接的wifi列表
     */
    ScanWifi(getTypeValue(0, 9)),
    PostCustomData(getTypeValue(1, 19)),

    /**
     * 断开连接
     */
    Disconnect(getTypeValue(0, 8));

    private int type;

    BFConfigCmd(int value) {
        this.type = value;
    }

    /**
     * Linear search over the constants, so 0 and any code not listed give Unknown.
     */
    public static BFConfigCmd getConfigType(int type) {
        BFConfigCmd[] types = BFConfigCmd.values();
        for (BFConfigCmd configType : types) {
            if (configType.getType() == type) {
                return configType;
            }
        }
        return Unknown;
    }

    /**
     * << binds tighter than |, so the value lands in bit 2 and up and the subtype in the low two
     * bits: getTypeValue(1, 19) is 1 | 76 = 77.
     */
    private static int getTypeValue(int subType, int value) {
        return (subType) | (value) << 2;
    }

    /**
     * 取 (value & 0xfc) >> 2 作为应答类型，
     * 匹配时返回对应的枚举值，否则返回Unknown
     */
    public static BFConfigCmd toConfigCmd(int value) {
        // Reply values differ from request ones: 0x40 gives 16 and maps to GetVersion, though
        // GetVersion's own code holds 7.
        int subType = value & 0xfc;
        int type = subType >> 2;
        if (type == 16) {
            return GetVersion;
        }
        if (type == 0) {
            return NegSecurity;
        }
        if (type == 15) {
            return GetWifiStatus;
        }
        if (type == 17) {
            return ScanWifi;
        }
        if (type == 19) {
            return PostCustomData;
        }
        return Unknown;
    }

    public int getType() {
        return type;
    }
}
