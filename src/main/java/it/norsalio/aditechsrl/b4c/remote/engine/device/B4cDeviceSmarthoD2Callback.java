package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.kl.minttisdk.bean.EchoMode;
import com.kl.minttisdk.ble.callback.IAudioDataCallback;
import com.kl.minttisdk.ble.callback.IBleConnectStatusListener;
import com.kl.minttisdk.ble.callback.IDeviceBatteryListener;
import com.kl.minttisdk.ble.callback.IModeSwitchListener;
import com.kl.minttisdk.ble.callback.OnDevicePressListener;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.mmc.core.engine.state.MmcMessage;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Receives scanner and device events and turns them into messages for the controller messenger; it
 * also collects audio into fixed-size measures.
 */
class B4cDeviceSmarthoD2Callback implements
        B4cScannerBluetooth.BluetoothScanCallback,
        IBleConnectStatusListener,
        IDeviceBatteryListener,
        IAudioDataCallback,
        IModeSwitchListener,
        OnDevicePressListener {

    private static final int CURSOR_INDEX_START_VALUE = 0;
    /**
     * Size of one audio measure in samples. The code treats a full buffer as one second of audio,
     * so the timestamps assume 8000 samples per second.
     */
    private static final int AUDIO_SAMPLES_MAX_LENGTH = 8000;

    //* 1. MEMBERS
    private final B4cDeviceControllerMessenger messenger;
    /**
     * Read once when the object is built, so changing the cared-by user later does not affect
     * measures made by this instance.
     */
    private final B4cUser caredBy;
    private final AdlDeviceModel deviceModel;
    private final AdlMeteringTemplate meteringTemplate;

    /**
     * The buffer lives for the whole life of this object; partial data stays in it between calls
     * and is never cleared when the timestamp is reset.
     */
    private final short[] audioSamplesArray = new short[AUDIO_SAMPLES_MAX_LENGTH];
    private int arrayCursor = CURSOR_INDEX_START_VALUE;
    private DateTime timestamp;

    private final MmcMessage relievePressureMsg;

    //* 2. METHODS: B4cDeviceSmarthoD2Callback.
    /** B4cDeviceSmarthoD2Callback constructor. */
    public B4cDeviceSmarthoD2Callback(B4cDeviceControllerMessenger messenger, Context context) {
        super();

        //* 2.1. Initialize members.
        //# Controller messenger.
        this.messenger = messenger;

        //# Cared by.
        caredBy = B4cAppState.getCurrentCaredBy();

        //# Device model and metering template.
        deviceModel = AdlDeviceModel.SmarthoD2;
        meteringTemplate = AdlMeteringTemplate.Auscultation;

        //# Relieve pressure message.
        relievePressureMsg = new MmcMessage(context.getString(R.string.toast_new_measure_relieve_pressure_description));
    }

    //** 2.2 METHODS: Methods implemented for BluetoothScanCallback.
    /**
     * Bluetooth scan callback
     */
    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        // Any pending delayed error is dropped first, so a timeout set earlier cannot fire after
        // the device has been found.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceFound.id, bluetoothDevice);
    }

    @Override
    public void onScanError(int errorCode) {
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothScanFailed.value);
    }

    //* 2.3 METHODS: Methods implemented for IBleConnectStatusListener.
    @Override
    public void onConnectFail(String mac, int status) {
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceConnectionError.value);
    }

    @Override
    public void onConnectSuccess(String mac) {
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // The 250L is passed to the messenger together with the connected message, unlike the bare
        // id used for the disconnect.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceConnected.id, 250L);
    }

    @Override
    public void onDisConnected(String mac, boolean isActiveDisconnect, int status) {
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id);
    }

    //* 2.4 METHODS: Methods implemented for IDeviceBatteryListener.
    @Override
    public void onBattery(int batteryLevel) {
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnBatteryValue.id, batteryLevel);
    }

    //* 2.5 METHODS: Heart rate callback.
    @Override
    public void onHeartRate(int hr) {
        // Not managed by the application.
    }

    //* 2.6 METHODS: Methods implemented for IAudioDataCallback.
    /**
     * Collects the processed audio samples; every time the samples array is full
     * a new measure is queued.
     */
    @Override
    public void onProcessData(short[] rawSoundData) {
        //* Restart the communication error timeout and forward the raw audio data.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // Every audio chunk pushes the communication error 10 seconds further out, so the error
        // only fires after 10 seconds with no audio at all.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 10000L);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewAudioData.id, rawSoundData);

        //* Sum up the samples.
        int sourceOffset = CURSOR_INDEX_START_VALUE;
        while (sourceOffset < rawSoundData.length) {
            // Takes as many samples as fit in both the rest of the chunk and the free room in the
            // buffer, so a chunk bigger than the buffer, or one that crosses its end, is split
            // over several passes. Example: cursor 7900 and a 300-sample chunk copy 100 now, emit
            // a measure, then copy 200 from offset 100.
            int count = Math.min(rawSoundData.length - sourceOffset, audioSamplesArray.length - arrayCursor);
            System.arraycopy(rawSoundData, sourceOffset, audioSamplesArray, arrayCursor, count);
            arrayCursor += count;
            sourceOffset += count;

            //* Check if the audio array is full.
            if (arrayCursor == audioSamplesArray.length) {
                //# Complete the array, prepare for passthrough and reset the cursor to start again summing up values. 
                //# Each full array counts as 1 second of samples.
                timestamp = timestamp == null ? MmcTimeUtils.nowAsDateTime(true) : timestamp.plusSeconds(1);
                // The measure holds whatever the wrapper returns for audioSamplesArray; because
                // the same array is overwritten on the next passes, this only stays correct if
                // that wrapper copies the values or uses them before more data arrives.
                AdlMeasure[] itemsPayload = {new AdlMeasure(caredBy.aid(), timestamp, AdlMeasureModel.AuscultationAmp, deviceModel, meteringTemplate, AdlMeasureUtils.wrap(audioSamplesArray))};
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, itemsPayload);
                // The cursor is reset only after the measure is queued, so the next copy starts at
                // the beginning of the buffer and no sample is counted in two measures.
                arrayCursor = CURSOR_INDEX_START_VALUE;
            }
        }
    }

    @Override
    public void onMicData(short[] rawSoundData) {
        // Stub
    }

    @Override
    public void onSpkData(short[] rawVocalData) {
        // Stub
    }

    //* 2.7 METHODS: Methods implemented for IModeSwitchListener.
    /**
     * the listener of switching echo mode
     **/
    @Override
    public void onModeSwitch(EchoMode type) {
        Timber.d("onModeSwitch called");
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnEchoModeValue.id,
                (type == EchoMode.MODE_BELL_ECHO ? B4cDevice.EchoMode.HeartSound : B4cDevice.EchoMode.LungSound).id);
    }

    //* 2.8 METHODS: Methods implemented for OnDevicePressListener.
    /**
     * the listener of press too big state
     */
    @Override
    public void onPressTooBig() {
        Timber.d("onPressTooBig called");
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoShowMessage.id, relievePressureMsg);
    }

    //## 2.9 METHODS: Methods implemented for arguments update.
    @Override
    public void onUpdateParamsSuccess() {
        // Stub
    }

    @Override
    public void onUpdateParamsFail() {
        // Stub
    }

    /**
     * With the timestamp cleared, the next full buffer takes the current time instead of the
     * previous timestamp plus one second, which starts a new time sequence.
     */
    void resetTimestamp() {
        Timber.d("resetTimestamp called");
        timestamp = null;
    }
}
