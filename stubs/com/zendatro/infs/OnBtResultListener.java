// Stand-in for the HC03 SDK listener OnBtResultListener, which no registry serves.
package com.zendatro.infs;

public interface OnBtResultListener {
    void onBtResult(double value);
}
