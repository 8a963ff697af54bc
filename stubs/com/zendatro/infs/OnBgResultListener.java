// Stand-in for the HC03 SDK listener OnBgResultListener, which no registry serves.
package com.zendatro.infs;

public interface OnBgResultListener {
    void onBgEvent(int event, Object value);

    void onBgException(int exception);
}
