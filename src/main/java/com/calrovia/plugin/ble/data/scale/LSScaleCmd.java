/*
 * Maps the 16-bit command codes exchanged with a scale to named constants, grouped by range:
 * handshake and binding below 0x0010, setting pushes and their responses in 0x1xxx, setting-info
 * and status responses in 0x2xxx, and measurement data in 0x48xx and 0x49xx, with getScaleCmd
 * turning a received code back into a constant.
 */
package com.calrovia.plugin.ble.data.scale;

public enum LSScaleCmd {

    Unknown(0),
    //握手包
    RegisterDeviceID(0x0001),
    ResponseDeviceID(0x0002),

    Binding(0x0003),
    ResponseBind(0x0004),
    Unbinding(0x0005),
    ResponseUnbind(0x0006),
    RequestAuth(0x0007),
    ResponseAuth(0x0008),
    RequestInit(0x0009),
    ResponseInit(0x000a),


    ResponseSetting(0x1000),
    //setting cmd
    PushUserInfo(0x1001),
    PushScaleTime(0x1002),
    PushTarget(0x1003),
    PushUnit(0x1004),
    PushClearData(0x1005),
    PushReset(0x100a),
    PushFormula(0x1006),
    PushHeartRateSwitch(0x1007),
    PushBpmTime(0x1102),

    //响应控制命令
    ResponseSettingInfo(0x2000),//设置信息响应
    UserInfo(0x2001),
    TargetInfo(0x2003),
    UnitInfo(0x2004),
    MeasurementStatus(0x2102),// 测量状态
    ErrorStatus(0x2103),//测量错误状态

    SyncingData(0x4801),  //同步状态
    MeasureData(0x4802),

    SyncingDataBpm(0x4901),
    MeasureDataBpm(0x4902),

    StartMeasuring(0x4905),
    StartMeasuringResp( 0x4906),
    ResponseSettingBpm(0x1100),//设置信息响应
    ;


    /**
     * Wire code for the command; getScaleCmd compares incoming codes against it.
     */
    private int value;

    private LSScaleCmd(int value) {
        this.value = value;
    }


    /**
     * Linear scan over values(); a code with no matching constant returns Unknown rather than
     * null, so callers need no null check.
     */
    public static LSScaleCmd getScaleCmd(int value) {
        for (LSScaleCmd cmd : values()) {
            if (cmd.getValue() == value) {
                return cmd;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }


}
