package com.kl.minttisdk.bean;

/**
 * 模式1   喇叭回声   Bell Echo 0
 * 模式2   横膈回声   Diaphragm echo 1
 */
public enum EchoMode {
    /**
     * The number is the single byte written to the mode-switch characteristic, and it must match
     * what the device expects.
     */
    MODE_BELL_ECHO(0),
    MODE_DIAPHRAGM_ECHO(1);

    public int mode;
    EchoMode(int mode){
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
