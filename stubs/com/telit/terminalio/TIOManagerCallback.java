// Stand-in for the Telit TerminalIO SDK (not served by any registry): what a scan reports to the app.
package com.telit.terminalio;

public interface TIOManagerCallback {
    void onPeripheralFound(TIOPeripheral peripheral);

    void onPeripheralUpdate(TIOPeripheral peripheral);
}
