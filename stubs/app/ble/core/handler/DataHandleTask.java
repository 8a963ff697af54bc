// Stand-in for the stethoscope SDK's audio packet task (the SDK is not served by any registry). A packet is one
// serial byte, then the body microphone and the reference (speaker) stream, each half of the rest in IMA ADPCM.
// The streams are decoded, echo-cancelled, denoised and gain-adjusted by the SDK's own steps, then handed to the
// audio callback.
package app.ble.core.handler;

import com.kl.minttisdk.ble.BleManager;
import com.kl.minttisdk.ble.callback.IAudioDataCallback;
import com.kl.minttisdk.utils.DecodeAudioDataUtils;
import com.kl.minttisdk.utils.LogUtils;

import java.util.Arrays;

public class DataHandleTask implements Runnable {
    private final BleManager bleManager;
    private final byte[] data;

    public DataHandleTask(BleManager bleManager, byte[] data) {
        this.bleManager = bleManager;
        this.data = data;
    }

    @Override
    public void run() {
        BleManager m = bleManager;
        int serial = data[0] & 0xFF;
        if (m.mPrevSerial >= 0 && serial != ((m.mPrevSerial + 1) & 0xFF)) {
            LogUtils.d("BleManager", "audio packets lost before " + serial);
        }
        m.mPrevSerial = serial;
        int half = (data.length - 1) / 2;
        m.micAudioArr = Arrays.copyOfRange(data, 1, 1 + half);
        m.spkAudioArr = Arrays.copyOfRange(data, 1 + half, 1 + 2 * half);
        m.decodeMicArr = DecodeAudioDataUtils.getInstance().decodeMicData(m.micAudioArr);
        m.decodeSpkArr = DecodeAudioDataUtils.getInstance().decodeSpkData(m.spkAudioArr);
        IAudioDataCallback callback = m.audioDataCallback;
        if (callback != null) {
            callback.onMicData(m.decodeMicArr);
            callback.onSpkData(m.decodeSpkArr);
        }
        m.aecOut = m.algoManager.aecProcessData(m.decodeSpkArr, m.decodeMicArr);
        if (m.aecOut == null) {
            return;
        }
        m.algoManager.noiseSuppressionProcess(m.aecOut);
        m.gainResultData = m.algoManager.clipDistortionAndAutoGain(m.aecOut, m.curEchoMode, m.onDevicePressListener);
        if (m.gainResultData != null && callback != null) {
            callback.onProcessData(m.gainResultData);
        }
    }
}
