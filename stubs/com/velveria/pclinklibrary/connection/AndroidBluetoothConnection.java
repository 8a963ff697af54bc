// Stand-in for the meter library's Bluetooth link, which no registry serves: a serial port profile
// (RFCOMM) socket to a bonded meter.
package com.velveria.pclinklibrary.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.UUID;

public class AndroidBluetoothConnection extends AbstractConnection {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket mSocket;
    private InputStream mIn;
    private OutputStream mOut;

    public AndroidBluetoothConnection() {
        this(null);
    }

    public AndroidBluetoothConnection(Handler handler) {
        super(handler);
    }

    public void LeConnect(Context context, BluetoothDevice device) {
        setState(STATE_CONNECTING);
        try {
            mSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            mSocket.connect();
        } catch (IOException e) {
            setState(STATE_NONE);
            throw new UncheckedIOException(e);
        }
        setState(STATE_CONNECTED);
    }

    public void LeConnected(BluetoothDevice device) {
        try {
            mIn = mSocket.getInputStream();
            mOut = mSocket.getOutputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void LeDisconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        mSocket = null;
        setState(STATE_NONE);
    }

    @Override
    protected void write(byte[] data) throws IOException {
        mOut.write(data);
        mOut.flush();
    }

    @Override
    protected int read(byte[] buffer, int offset, int length, int timeoutMillis) throws IOException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (mIn.available() == 0) {
            if (System.currentTimeMillis() > end) {
                return 0;
            }
            pause(5);
        }
        return mIn.read(buffer, offset, Math.min(length, mIn.available()));
    }
}
