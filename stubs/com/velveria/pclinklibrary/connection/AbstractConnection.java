// Stand-in for the meter library's connection base, which no registry serves: it sends command frames
// through a subclass's link and reads the reply (8 bytes unless the command's is longer), with the library's delays, timeout and retries.
package com.velveria.pclinklibrary.connection;

import android.os.Handler;

import com.velveria.pclinklibrary.constant.PCLinkLibraryConstant;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractConnection {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    private static final int REPLY_LENGTH = 8;

    private final Handler mHandler;
    private volatile int mState = STATE_NONE;
    private int mTxOneByteDelayInMillis;
    private int mTxCommandDelayInMillis;
    private int mRxTimeoutInMillis = 2000;
    private int mRetryTimes = 2;
    // Bytes a KNV weight scale streams unasked, for the meter to take from the head; mV3KNV marks such a link.
    public final List<Byte> mKNVData = Collections.synchronizedList(new ArrayList<>());
    public boolean mV3KNV;

    protected AbstractConnection(Handler handler) {
        mHandler = handler;
    }

    protected abstract void write(byte[] data) throws IOException;

    // Reads at most length bytes, waiting up to timeoutMillis for the first; returns 0 on timeout.
    protected abstract int read(byte[] buffer, int offset, int length, int timeoutMillis) throws IOException;

    public int getState() {
        return mState;
    }

    protected void setState(int state) {
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(PCLinkLibraryConstant.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    public void setTxOneByteDelayInMillis(int millis) {
        mTxOneByteDelayInMillis = millis;
    }

    public void setTxCommandDelayInMillis(int millis) {
        mTxCommandDelayInMillis = millis;
    }

    public void setRxTimeoutInMillis(int millis) {
        mRxTimeoutInMillis = millis;
    }

    public void setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    // Sends without waiting for a reply; the link may already be gone, so a failure is not reported.
    public void send(int[] cmd) {
        try {
            transmit(cmd);
        } catch (IOException ignored) {
        }
    }

    // Sends the command and returns its reply, sending it again after a timeout or a link error; a late reply to
    // an earlier command is skipped.
    public int[] sendAndReceive(int[] cmd) {
        return sendAndReceive(cmd, REPLY_LENGTH);
    }

    // As above, for a reply of the given length.
    public int[] sendAndReceive(int[] cmd, int replyLength) {
        for (int attempt = 0; attempt <= mRetryTimes; attempt++) {
            try {
                transmit(cmd);
                int[] rx;
                do {
                    rx = receive(replyLength);
                } while (rx != null && rx[1] != (cmd[1] & 0xFF));
                if (rx != null) {
                    return rx;
                }
            } catch (IOException ignored) {
            }
        }
        throw new ExceedRetryTimesException("No reply to command 0x" + Integer.toHexString(cmd[1]));
    }

    private int[] receive(int replyLength) throws IOException {
        byte[] reply = new byte[replyLength];
        int length = 0;
        int count;
        while (length < replyLength && (count = read(reply, length, replyLength - length, mRxTimeoutInMillis)) > 0) {
            length += count;
        }
        if (length < replyLength) {
            return null;
        }
        int[] rx = new int[replyLength];
        for (int i = 0; i < replyLength; i++) {
            rx[i] = reply[i] & 0xFF;
        }
        return rx;
    }

    private void transmit(int[] cmd) throws IOException {
        pause(mTxCommandDelayInMillis);
        byte[] bytes = new byte[cmd.length];
        for (int i = 0; i < cmd.length; i++) {
            bytes[i] = (byte) cmd[i];
        }
        if (mTxOneByteDelayInMillis == 0) {
            write(bytes);
            return;
        }
        for (byte b : bytes) {
            write(new byte[]{b});
            pause(mTxOneByteDelayInMillis);
        }
    }

    static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
