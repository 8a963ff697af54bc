/*
 * Maps each test command to its one-byte code, used both to encode requests and to identify
 * replies.
 */
package com.calrovia.plugin.ble.data.bpm;

public enum  BPMTestType {
    GetRowData(0x01),
    Bind(0x0a), //用户绑定
    Unbind(0x0b), //用户解绑
    BindState(0x80), //读取配置状态
    PhoneMac(0xff), //获取手机的Mac地址
    Login(0xa5); //用户登入

    private int type;

    private BPMTestType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static BPMTestType getConfigType(int t) {
        // Searches the values in order; an unmatched code such as 0x02 yields Bind, the same
        // result as 0x0a.
        for (BPMTestType type : BPMTestType.values()) {
            if(type.getType() == t) {
                return type;
            }
        }
        return BPMTestType.Bind;
    }
}
