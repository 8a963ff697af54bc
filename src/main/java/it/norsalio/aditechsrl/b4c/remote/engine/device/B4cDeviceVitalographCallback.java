/*
 * Turns Terminal I/O Bluetooth connection and scan events into messages queued on the device
 * controller messenger. Incoming packets are put together into one fixed-length frame in a shared
 * buffer, and the write position is kept between calls. The first packet must open the frame, and
 * any rejected packet resets the position so the next packet starts a new frame. A complete frame
 * yields a serial number, an optional repeat-measure notice and five lung-function measures. While
 * a frame is still incomplete, a delayed communication error is queued, and the next packet
 * removes it.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.device;

import android.content.Context;
import android.text.TextUtils;

import com.telit.terminalio.TIOConnection;
import com.telit.terminalio.TIOConnectionCallback;
import com.telit.terminalio.TIOManagerCallback;
import com.telit.terminalio.TIOPeripheral;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.mmc.core.engine.state.MmcMessage;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.joda.time.DateTime;

import timber.log.Timber;

class B4cDeviceVitalographCallback implements TIOConnectionCallback, TIOManagerCallback {

    // Private static fields
    private final static int CURSOR_INDEX_START_VALUE = 0;
    /**
     * Total frame size in bytes; the second byte of a frame's first packet must also equal this
     * number.
     */
    private final static int VALUE_SAMPLES_MAX_LENGTH = 71;

    // Private instance fields
    private final Context context;
    private final B4cDeviceControllerMessenger messenger;
    /**
     * Reused for every frame; stale bytes are harmless because a frame completes only after all 71
     * positions are written again.
     */
    private final byte[] values = new byte[VALUE_SAMPLES_MAX_LENGTH];
    /**
     * Next write position in values, kept between 0 and 71; reset to 0 after a complete frame or
     * any rejected packet.
     */
    private int arrayCursor = CURSOR_INDEX_START_VALUE;
    private final AdlDeviceModel deviceModel;
    private final AdlMeteringTemplate meteringTemplate;

    // Instance constructors
    B4cDeviceVitalographCallback(B4cDeviceControllerMessenger messenger, Context context) {
        this.messenger = messenger;
        this.context = context;
        // Fixed model and template, stamped on every measure this callback builds.
        this.deviceModel = AdlDeviceModel.Vitalograph_LungMonitor4000;
        this.meteringTemplate = AdlMeteringTemplate.LungMonitoring;
    }

    // Public instance methods
    @Override
    public void onConnected(TIOConnection connection) {
        Timber.d("onConnected called");
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceConnected.id);
    }

    @Override
    public void onConnectFailed(TIOConnection connection, String error) {
        Timber.d("onConnectFailed called (%s)", error);
        // Pending OnError messages are removed first, including the delayed timeout queued by
        // onDataReceived, so only this error stays queued.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceConnectionError.value);
    }

    @Override
    public void onDisconnected(TIOConnection connection, String error) {
        Timber.d("onDisconnected called (%s)", error);
        // A null or empty error counts as a normal disconnect.
        if (TextUtils.isEmpty(error)) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceDisconnected.id);
        } else {
            messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value);
        }
    }

    @Override
    public void onDataReceived(TIOConnection connection, byte[] value) {
        Timber.d("onDataReceived called");
        // Each arriving packet removes the timeout error queued after the previous partial packet.
        messenger.removeMessages(B4cDeviceControllerMessenger.Message.OnError.id);
        // Rejects null or overflowing input: with the cursor at 60, a 12-byte packet exceeds the
        // 11 free bytes and restarts the frame.
        if (value == null || value.length > VALUE_SAMPLES_MAX_LENGTH - arrayCursor) {
            arrayCursor = CURSOR_INDEX_START_VALUE;
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
            return;
        }
        System.arraycopy(value, 0, values, arrayCursor, value.length);
        // The copy has already happened, but the cursor has not moved yet, so a rejected first
        // packet is simply overwritten next time.
        boolean isFirstIteration = (arrayCursor == 0);
        // The second byte of the first packet must announce the full frame length
        if (isFirstIteration && (value.length < 2 || value[1] != VALUE_SAMPLES_MAX_LENGTH)) {
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
            arrayCursor = CURSOR_INDEX_START_VALUE;
            return;
        }
        arrayCursor += value.length;
        // Packets of 20, 20, 20 and 11 bytes reach exactly 71 and complete the frame.
        if (arrayCursor == VALUE_SAMPLES_MAX_LENGTH) {
            // The character offsets below match byte offsets only when each frame byte decodes to
            // one character, as ASCII bytes do.
            String dataRetrieved = new String(values);
            Timber.d("Retrieved data: %s", dataRetrieved);
            // Characters 4 to 13 (ten characters) hold the serial number.
            String serialNumber = dataRetrieved.substring(4, 14);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceInfo.id, serialNumber);
            StringBuilder sequenceNumberAsString = new StringBuilder();
            sequenceNumberAsString = sequenceNumberAsString.append(dataRetrieved.charAt(65));
            // The character at position 65 is read as a digit; a non-digit gives -1, so only a 1
            // shows the repeat notice.
            int sequenceNumber = Character.getNumericValue(sequenceNumberAsString.charAt(0));
            if (sequenceNumber == 1) {
                this.messenger.queueMessage(B4cDeviceControllerMessenger.Message.DoShowMessage.id, new MmcMessage(null, this.context.getString(R.string.new_measure_repeat), MmcMessage.Type.SnackBar, MmcMessage.Length.Indefinite));
            }
            // Measures are encoded as consecutive 3-character fields
            String measuresPart = dataRetrieved.substring(14, 32);
            // Characters 14 to 31 give 18 characters, split into six 3-character fields.
            String[] measures = MmcStringUtils.splitStringEvery(measuresPart, 3);
            if (measures.length < 6) {
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalMeasuresNotAvailable.value);
                arrayCursor = CURSOR_INDEX_START_VALUE;
                return;
            }
            // Only fields 0 and 2 to 5 are read.
            String pef = measures[0];
            String fev1 = measures[2];
            String fev6 = measures[3];
            String ratio = measures[4];
            String fef = measures[5];
            DateTime now = MmcTimeUtils.nowAsDateTime();
            Long caredBy = B4cAppState.getCurrentCaredBy().aid();
            try {
                // FEV1, FEV6, ratio and FEF are sent in hundredths, so "325" becomes "3.25"; PEF
                // is passed through unchanged. One non-numeric field aborts the whole batch.
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewData.id, new AdlMeasure[]{
                    new AdlMeasure(caredBy, now, AdlMeasureModel.Fev1L, deviceModel, meteringTemplate, String.valueOf(Float.parseFloat(fev1) / 100f)),
                    new AdlMeasure(caredBy, now, AdlMeasureModel.Fev6L, deviceModel, meteringTemplate, String.valueOf(Float.parseFloat(fev6) / 100f)),
                    new AdlMeasure(caredBy, now, AdlMeasureModel.Fev1Fev6RatioN, deviceModel, meteringTemplate, String.valueOf(Float.parseFloat(ratio) / 100f)),
                    new AdlMeasure(caredBy, now, AdlMeasureModel.PefLmin, deviceModel, meteringTemplate, pef),
                    new AdlMeasure(caredBy, now, AdlMeasureModel.Fef2575Lsec, deviceModel, meteringTemplate, String.valueOf(Float.parseFloat(fef) / 100f))});
            } catch (NumberFormatException e) {
                messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.InternalGathering.value);
            }
            // Reset after both success and a parse failure, so the next packet must open a new
            // frame.
            arrayCursor = CURSOR_INDEX_START_VALUE;
        } else {
            // A partial frame marks the device as measuring and queues a communication error
            // delayed by 10000 ms, which fires unless another packet arrives and removes it.
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnNewDeviceStatus.id, B4cDevice.Status.Measuring);
            messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnError.id, B4cAppError.Error.BluetoothDeviceCommunicationError.value, 10000L);
        }
    }

    @Override
    public void onDataTransmitted(TIOConnection connection, int status, int written) {
        // Transmission results are only logged.
        Timber.d("onDataTransmitted called");
        Timber.d("Status: %s, Bytes transferred: %s", status, written);
    }

    @Override
    public void onReadRemoteRssi(TIOConnection connection, int status, int rssi) {
        Timber.d("onReadRemoteRssi called");
        Timber.d("Status: %s, Rssi: %s", status, rssi);
    }

    @Override
    public void onLocalUARTMtuSizeUpdated(TIOConnection connection, int mtuSize) {
        Timber.d("onLocalUARTMtuSizeUpdated called");
    }

    @Override
    public void onRemoteUARTMtuSizeUpdated(TIOConnection connection, int mtuSize) {
        Timber.d("onRemoteUARTMtuSizeUpdated called");
    }

    @Override
    public void onPeripheralFound(TIOPeripheral peripheral) {
        Timber.d("onPeripheralFound called (%s)", peripheral);
        // New and updated peripherals both produce the same OnDeviceFound message.
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceFound.id, peripheral);
    }

    @Override
    public void onPeripheralUpdate(TIOPeripheral peripheral) {
        Timber.d("onPeripheralUpdate called (%s)", peripheral);
        messenger.queueMessage(B4cDeviceControllerMessenger.Message.OnDeviceFound.id, peripheral);
    }
}
