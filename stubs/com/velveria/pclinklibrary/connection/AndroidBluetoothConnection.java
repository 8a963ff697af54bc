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

    private static volatile BluetoothSocket sLink;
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
        sLink = mSocket;
        setState(STATE_CONNECTED);
    }

    // The open link of the last connection (an RFCOMM socket in this stand-in), null once it is closed.
    public static BluetoothSocket getBluetoothGatt() {
        return sLink;
    }

    public void LeConnected(BluetoothDevice device) {
        try {
            mIn = mSocket.getInputStream();
            mOut = mSocket.getOutputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (mV3KNV) {
            new Thread(this::pumpKNVData).start();
        }
    }

    // A KNV scale streams its frames unasked: they go to mKNVData until the link closes.
    private void pumpKNVData() {
        InputStream in = mIn;
        byte[] buffer = new byte[64];
        try {
            for (int count; (count = in.read(buffer)) > 0; ) {
                for (int i = 0; i < count; i++) {
                    mKNVData.add(buffer[i]);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public void LeDisconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        if (sLink == mSocket) {
            sLink = null;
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
