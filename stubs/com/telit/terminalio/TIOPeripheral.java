// Stand-in for the Telit TerminalIO SDK (not served by any registry): a peripheral found by TIOManager's
// scan, which opens a TIOConnection to it.
package com.telit.terminalio;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.IOException;

public class TIOPeripheral {
    private final Context context;
    private final BluetoothDevice device;
    private boolean shallBeSaved = true;
    private TIOConnection connection;

    TIOPeripheral(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /** Whether TIOManager.done() keeps this peripheral known. */
    public void setShallBeSaved(boolean shallBeSaved) {
        this.shallBeSaved = shallBeSaved;
    }

    boolean shallBeSaved() {
        return shallBeSaved;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Starts connecting; the callback hears onConnected once the UART link is up. */
    public synchronized TIOConnection connect(TIOConnectionCallback callback) throws IOException {
        if (connection != null && connection.getConnectionState() != TIOConnection.STATE_DISCONNECTED) {
            throw new IOException("Already connected to " + this);
        }
        connection = new TIOConnection(callback);
        connection.open(context, device);
        return connection;
    }

    synchronized void close() {
        if (connection != null) connection.close();
    }

    @Override
    public String toString() {
        return "TIOPeripheral " + getAddress();
    }
}
