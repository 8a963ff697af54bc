/*
 * Maps one-byte protocol codes from a meter frame to named commands, and back through getCode.
 * This lets received packets be dispatched by kind.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

public enum BgmCommand {

    Unknown(0x0000),
    /* device commands */
    SN(0x77),
    Unit(0xAA),
    DeviceStatus(0x12),
    HistoryData(0x13),
    AllHistoryData(0xDD),
    FactoryReset(0xFE),
    SoftwareVersion(0x66),
    RemoveData(0x55),
    ClearData(0x56),


    /* sync command */
    SyncTime(0x44),

    EndOfHistoryData(0xD1),

    Disconnect(0xD2),

    ;

    BgmCommand(int code) {
        this.code = code;
    }

    /**
     * Scans in declaration order. Any code with no match, including out-of-range values, yields
     * Unknown. Unknown's own code is 0, which is the protocol code of an unparsed BgmPacket.
     */
    public static BgmCommand fromCode(int code) {
        BgmCommand[] values = BgmCommand.values();
        for (BgmCommand command : values) {
            if (command.getCode() == code) {
                return command;
            }
        }
        return BgmCommand.Unknown;
    }

    private int code;

    public int getCode() {
        return code;
    }
}
