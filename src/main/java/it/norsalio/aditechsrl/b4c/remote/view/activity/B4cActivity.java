/*
 * Abstract base for the app's screens. On create it records the device model, builds the
 * subclass's controller through createController and registers it. It also routes back presses to
 * an overridable hook that finishes by default. On destroy it unregisters the controller and drops
 * it. Messages come in through the B4cActivityMessenger made in createMessenger and are dispatched
 * in handleMessage, which shows an error, a completion toast or a device-serial dialog. Subclasses
 * such as B4cActivityCaredBy handle their own message ids first and pass the rest to this
 * handleMessage.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBinding;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.DialogDeviceSerialBinding;
import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.util.MmcFileUtils;
import it.norsalio.mmc.core.view.activity.MmcActivityBase;

import java.util.Objects;

import timber.log.Timber;

/**
 * T is the screen's controller type and VB is the view binding that the base activity inflates.
 */
public abstract class B4cActivity<T extends B4cActivityController, VB extends ViewBinding> extends MmcActivityBase<B4cActivityMessenger, VB> {
    protected static final String PAGE_TAG = "it.norsalio.aditechsrl.b4c.remote.tag.page";
    protected static final String DEVICE_TAG = "it.norsalio.aditechsrl.b4c.remote.tag.device";
    protected static final String KIND_TAG = "it.norsalio.aditechsrl.b4c.remote.tag.kind";
    protected static final String SHOW_PDF_TAG = "it.norsalio.aditechsrl.b4c.remote.tag.pdf.show";

    protected T controller;
    protected String mobileDevice;
    /**
     * Passed to showError as its view argument. It remains null unless a subclass assigns it.
     */
    protected View hiddenView;

    /**
     * Captured only after the serial dialog is shown. The text watcher reads it, so it must be set
     * before any typing happens.
     */
    private Button positiveBtn;
    /**
     * True only between onResume and onPause. It gates the serial dialog.
     */
    private boolean isInForeground = false;

    enum Kind {
        TipsDevice(0),
        TipsHistoryChart(1);

        /**
         * Sized to the number of values. fromId returns null for an id that has no entry.
         */
        private static final SparseArray<Kind> map = new SparseArray<>(Kind.values().length);

        static {
            for (Kind kind : Kind.values()) {
                map.put(kind.id, kind);
            }
        }

        final int id;

        Kind(int id) {
            this.id = id;
        }

        static Kind fromId(int id) {
            return map.get(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mobileDevice = Build.MODEL;
        Timber.d("Mobile device model: %s", mobileDevice);

        // Setup controller
        controller = createController();
        // A subclass may return null here, and registration is then skipped. Note that the serial
        // dialog and its buttons still call controller directly.
        if (controller != null) {
            controller.register();
        }

        // Route back presses to onBackPressedCallback
        OnBackPressedCallback callback = new OnBackPressedCallback( true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCallback();
            }
        };
        // The callback is created enabled, so every back press goes to onBackPressedCallback. By
        // default that just calls finish().
        getOnBackPressedDispatcher().addCallback(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
    }

    protected abstract T createController();

    protected void onBackPressedCallback() {
        finish();
    }

    protected void openFilePdf(String filePath) {
        // requireNonNull throws NullPointerException if MimeTypeMap knows no type for "pdf",
        // instead of passing null to openFile.
        MmcFileUtils.openFile(this, filePath, Objects.requireNonNull(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")));
    }
    protected void openFilePdf(Uri uri) {
        MmcFileUtils.openFile(this, uri, Objects.requireNonNull(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")));
    }

    protected void showDeviceSerialDialog() {
        Timber.d("ShowDeviceSerialDialog called");
        // When the screen is not in the foreground, the request is dropped rather than deferred,
        // and the controller gets no onNewDeviceSerial call.
        if (isInForeground) {
            DialogDeviceSerialBinding dialogBinding = DialogDeviceSerialBinding.inflate(getLayoutInflater());
            dialogBinding.serial.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Timber.d("onTextChanged called");
                    String text = s.toString();
                    // OK is enabled only at exactly 12 characters. Typing 11 leaves it disabled,
                    // 12 enables it, and a 13th character disables it again.
                    positiveBtn.setEnabled(text.length() == 12);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // The dialog is not cancelable, so the only ways out are OK, which sends the typed
            // serial, and Cancel, which sends null. Either way the controller gets exactly one
            // reply.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_device_serial_title)
                    .setView(dialogBinding.getRoot())
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String serial = dialogBinding.serial.getText().toString();
                        controller.onNewDeviceSerial(serial);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> controller.onNewDeviceSerial(null));
            AlertDialog dialog = showDialog(builder);
            // The positive button exists only once the dialog is shown. Disabling it here keeps an
            // empty serial from being submitted before the watcher runs.
            positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.unregister();
        }
        // Cleared after unregistering so the finished activity no longer holds the controller.
        controller = null;
        super.onDestroy();
    }

    @Override
    protected B4cActivityMessenger createMessenger(Handler handler) {
        return new B4cActivityMessenger(handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        B4cActivityMessenger.Message message = B4cActivityMessenger.Message.fromId(msg.what);
        if (message == null) {
            // An unknown id is treated as a programming error and throws, rather than being
            // ignored.
            throw new IllegalArgumentException("No message for id " + msg.what);
        }

        if (message == B4cActivityMessenger.Message.OnLastCommandFailed) {
            MmcAppError error = (MmcAppError) msg.obj;
            // A null error payload is replaced by the generic internal error, so showError always
            // gets a value.
            showError(hiddenView, error == null ? B4cAppError.Error.InternalGeneric.value : error);
        } else if (message == B4cActivityMessenger.Message.DoShowDeviceSerialDialog) {
            showDeviceSerialDialog();
        } else if (message == B4cActivityMessenger.Message.OnLastCommandCompleted) {
            showToast(getString(R.string.toast_command_completed), Toast.LENGTH_SHORT);
        } else {
            Timber.w("Unhandled message %s", message);
        }
        // Returns true for every known id, including unhandled ones that were only logged.
        return true;
    }
}
