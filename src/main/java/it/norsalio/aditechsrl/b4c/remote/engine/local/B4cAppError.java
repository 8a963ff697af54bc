/*
 * Catalogue of predefined application errors, each pairing a severity level with a localized title
 * and description read from string resources. The enum constants are built when Error is first
 * used, and each one calls B4cAppState.getContext(). So B4cAppState.init must have run, and its
 * context must still be reachable, at that moment; otherwise getContext throws
 * IllegalStateException or returns null. Because the strings are resolved only once, a later
 * change of language is not reflected in these messages.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;

/**
 * Subclass of MmcAppError that only forwards its constructors; the Error constants below build
 * plain MmcAppError instances, not this type.
 */
public class B4cAppError extends MmcAppError {
    /**
     * Variant with an explicit id, passed unchanged to the base constructor.
     */
    public B4cAppError(MmcAppErrorLevel level, String title, String description, long id) {
        super(level, title, description, id);
    }

    /**
     * Variant without an id, leaving the id to the base constructor.
     */
    public B4cAppError(MmcAppErrorLevel level, String title, String description) {
        super(level, title, description);
    }

    /**
     * Each constant wraps one ready-made MmcAppError in value, so every use of a constant returns
     * the same shared instance instead of creating a new error.
     */
    public enum Error {
        /**
         * Notify is used only here, for Bluetooth being off; the other constants use Alert or
         * Warning.
         */
        EnableBluetoothRequired(new MmcAppError(MmcAppErrorLevel.Notify, B4cAppState.getContext().getString(R.string.app_error_bluetooth_off_title), B4cAppState.getContext().getString(R.string.app_error_bluetooth_off_description))),
        BluetoothDeviceCommunicationError(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_device_communication_title), B4cAppState.getContext().getString(R.string.adc_app_error_device_communication_description))),
        BluetoothDeviceConnectionError(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_meter_no_connection_title), B4cAppState.getContext().getString(R.string.adc_app_error_meter_no_connection_description))),
        BluetoothDeviceFingerTouchError(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_linktop_hc03_finger_detection))),
        BluetoothDeviceCuffLeakError(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_linktop_hc03_cuff_leak))),
        BluetoothDeviceKeepCalmError(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_linktop_hc03_invalid))),
        BluetoothTurnedOff(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_device_communication_title), B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_turned_off_description))),
        /**
         * Warning rather than Alert, as are the two measures-not-available cases and the virtual
         * clinic case below.
         */
        BluetoothDeviceNotConnected(new MmcAppError(MmcAppErrorLevel.Warning, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.adc_app_error_device_not_connected))),
        BluetoothScanTimeoutOvercome(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_scan_title), B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_scan_timeout_description))),
        BluetoothScanFailed(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_scan_title), B4cAppState.getContext().getString(R.string.adc_app_error_bluetooth_scan_fail_description))),
        InternalGathering(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.adc_app_error_internal_gathering_description))),
        /**
         * The only constant with a null description, so code that reads the description can
         * receive null here.
         */
        AbortedByUserGathering(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_gathering_aborted_by_user), null)),
        InternalUserNotAvailable(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_user_not_available_title), B4cAppState.getContext().getString(R.string.adc_app_error_user_not_available_description))),
        InternalStoreMeasures(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_store_measures_title), B4cAppState.getContext().getString(R.string.adc_app_error_store_measures_description))),
        InternalMeasuresNotAvailable(new MmcAppError(MmcAppErrorLevel.Warning, B4cAppState.getContext().getString(R.string.adc_app_error_measures_not_available_title), B4cAppState.getContext().getString(R.string.adc_app_error_measures_not_available_description))),
        InternalMeasuresNotAvailableOrInvalid(new MmcAppError(MmcAppErrorLevel.Warning, B4cAppState.getContext().getString(R.string.adc_app_error_measures_not_available_or_invalid_title), B4cAppState.getContext().getString(R.string.adc_app_error_measures_not_available_or_invalid_description))),
        InternalStoreSession(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_store_session_title), B4cAppState.getContext().getString(R.string.adc_app_error_store_session_description))),
        InternalStoreUser(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_store_user_title), B4cAppState.getContext().getString(R.string.adc_app_error_store_user_description))),
        InternalStoreFile(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_store_file_title), B4cAppState.getContext().getString(R.string.adc_app_error_store_file_description))),
        InternalBootstrap(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.app_error_bootstrap_internal_description))),
        InternalGeneric(new MmcAppError(MmcAppErrorLevel.Alert, B4cAppState.getContext().getString(R.string.adc_app_error_alert), B4cAppState.getContext().getString(R.string.app_error_generic_internal))),
        VirtualClinicNotEnabled(new MmcAppError(MmcAppErrorLevel.Warning, B4cAppState.getContext().getString(R.string.adc_app_error_warning), B4cAppState.getContext().getString(R.string.app_error_virtual_clinic)));

        /**
         * Shared error instance for this constant, fixed when the enum is initialized.
         */
        public final MmcAppError value;

        Error(MmcAppError error) {
            value = error;
        }
    }
}
