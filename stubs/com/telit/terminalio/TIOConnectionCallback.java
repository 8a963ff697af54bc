// Stand-in for the Telit TerminalIO SDK (not served by any registry): what a connection reports to the app.
package com.telit.terminalio;

public interface TIOConnectionCallback {
    void onConnected(TIOConnection connection);

    void onConnectFailed(TIOConnection connection, String error);

    /** An empty error means a disconnect the app asked for. */
    void onDisconnected(TIOConnection connection, String error);

    void onDataReceived(TIOConnection connection, byte[] data);

    void onDataTransmitted(TIOConnection connection, int status, int bytesWritten);

    void onReadRemoteRssi(TIOConnection connection, int status, int rssi);

    void onLocalUARTMtuSizeUpdated(TIOConnection connection, int mtuSize);

    void onRemoteUARTMtuSizeUpdated(TIOConnection connection, int mtuSize);
}
