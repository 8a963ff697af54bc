// Stand-in for the HC03 SDK's service-side device callback, which no registry serves.
package com.zendatro.whealthService;

public interface OnBLEService {
    void onBgModuleChecked();
}
