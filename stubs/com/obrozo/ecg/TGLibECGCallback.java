// Stand-in for the ECG algorithm's callback, which no registry serves: TGLibECG's results and errors by code.
package com.obrozo.ecg;

public interface TGLibECGCallback {
    void dataReceived(int what, int value);

    void dataReceived(int what, ECGException exception);
}
