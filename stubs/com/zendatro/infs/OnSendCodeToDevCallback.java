// Stand-in for the HC03 SDK listener OnSendCodeToDevCallback, which no registry serves.
package com.zendatro.infs;

public interface OnSendCodeToDevCallback {
    void onReceived();
}
