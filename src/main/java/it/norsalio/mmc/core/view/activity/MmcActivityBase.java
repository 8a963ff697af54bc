/*
 * Gives activities a common base that builds the layout from a subclass-supplied view binding and
 * creates a messenger around a Handler that calls back into this activity. It also offers helpers
 * for toasts, dialogs, snackbars, a short notification sound, opening a URI in Chrome and runtime
 * permissions. At most one dialog and one snackbar are tracked: showing a new one first dismisses
 * the tracked one. onCreate must run before any helper that uses messenger, viewBinding or
 * configuration, and onDestroy tears down the dialog, the sound and the messenger's queue before
 * dropping the messenger.
 */
package it.norsalio.mmc.core.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.snackbar.Snackbar;

import it.norsalio.mmc.core.R;
import it.norsalio.mmc.core.engine.base.MmcAbstractMessenger;
import it.norsalio.mmc.core.engine.state.MmcAppError;
import it.norsalio.mmc.core.engine.state.MmcMessage;

import java.text.MessageFormat;
import java.util.Objects;

import timber.log.Timber;

/**
 * T is the messenger type returned by createMessenger and VB the binding whose root becomes the
 * content view; handleMessage is left to subclasses and receives what is sent through the Handler
 * given to createMessenger.
 */
public abstract class MmcActivityBase<T extends MmcAbstractMessenger, VB extends ViewBinding> extends AppCompatActivity implements Handler.Callback {

    /**
     * Pairs a string resource id for the action label with the listener passed to
     * Snackbar.setAction.
     */
    protected static class SnackBarAction {
        final int resId;
        final View.OnClickListener clickListener;

        public SnackBarAction(int resId, View.OnClickListener clickListener) {
            this.resId = resId;
            this.clickListener = clickListener;
        }
    }

    protected T messenger;

    protected VB viewBinding;
    protected Configuration configuration;
    protected Resources resources;

    /**
     * Static, so shared by every activity built on this base; each onCreate reloads both values
     * from resources, and they are 0 until the first onCreate.
     */
    protected static int ANIMATION_TIME;
    protected static int ANIMATION_TIME_LONG;

    /**
     * The single tracked dialog: showDialog replaces it and dismissNotificationDialog dismisses
     * and clears it.
     */
    protected AlertDialog dialogShown;
    protected Snackbar snackBarShown;

    /**
     * Set by playRingtone; stopRingtone stops it and sets it back to null.
     */
    private Ringtone ringtone;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissNotificationDialog();
        stopRingtone();
        // messenger is null after this, so helpers that use it, such as closeApplication or
        // playRingtone, must not run after onDestroy.
        messenger.clearMessageQueue(null);
        messenger = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE is set before any content is shown, and only when a subclass overrides
        // mustBeSecured to return true; the window then cannot be captured in screenshots.
        if (mustBeSecured()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        viewBinding = createViewBinding();
        // Fails fast before setContentView, which would otherwise dereference a null binding.
        if (viewBinding == null) {
            throw new IllegalStateException("The view binding for activity cannot be null");
        }

        setContentView(viewBinding.getRoot());

        resources = getResources();
        configuration = resources.getConfiguration();
        ANIMATION_TIME = resources.getInteger(R.integer.mmc_activity_animation_time);
        ANIMATION_TIME_LONG = resources.getInteger(R.integer.mmc_activity_animation_time_long);
        dialogShown = null;

        // Created last, so createMessenger can already use the binding and resources;
        // Handler(this) uses the current thread's looper and dispatches to this activity's
        // handleMessage.
        messenger = createMessenger(new Handler(this));
    }

    protected abstract T createMessenger(Handler handler);

    protected abstract VB createViewBinding();

    /**
     * A non-empty title is prefixed: title "Error" and message "Timeout" show "Error: Timeout"; a
     * null or empty title shows the message alone.
     */
    protected final void showToast(String title, String message, int length) {
        Toast.makeText(this, (!TextUtils.isEmpty(title) ? title + ": " + message : message), length).show();
    }

    protected final void showToast(String message, int length) {
        showToast(null, message, length);
    }

    protected final void showError(final View view, final Message message) {
        // Only an MmcAppError payload is shown; any other payload is just logged.
        if (message.obj instanceof MmcAppError){
            var error = (MmcAppError) message.obj;
            showError(view, error);
        }else{
            Timber.w("Message object is not an MmcAppError");
        }
    }

    protected void showError(final View view, final MmcAppError error) {
        // A description that is null, empty or the text "null" in any case gives a short toast
        // with the title only; otherwise a dialog shows title and description. isEmpty already
        // covers null, so requireNonNull does not throw here.
        if (TextUtils.isEmpty(error.description) || Objects.requireNonNull(error.description).equalsIgnoreCase("null")) {
            showToast(error.title, Toast.LENGTH_SHORT);
        }else {
            showNotificationDialog(error.title, error.description);
        }

        // The optional view is made visible in both cases.
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * The resource-id overloads resolve their strings and end in the String, String version.
     */
    protected final void showNotificationDialog(final int title, final int message) {
        showNotificationDialog(title, getString(message));
    }

    protected final void showNotificationDialog(final int title, final String message) {
        showNotificationDialog(getString(title), message);
    }

    protected final void showNotificationDialog(final String title, final String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // Not cancelable, so only the OK button, whose listener is null, closes it.
        alert.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);

        showDialog(alert);
    }

    /**
     * Dismissing first keeps at most one tracked dialog; the created dialog is returned so callers
     * can keep or configure it.
     */
    protected final AlertDialog showDialog(AlertDialog.Builder alert) {
        dismissNotificationDialog();

        AlertDialog dialog = alert.create();
        dialogShown = dialog;
        dialogShown.show();
        Window window = dialog.getWindow();
        // getWindow may return null; the dialog then keeps its default size.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return dialog;
    }

    protected final void dismissNotificationDialog() {
        if (dialogShown != null) dialogShown.dismiss();
        dialogShown = null;
    }

    protected void showSnackBar(final String message, final int duration, final SnackBarAction snackBarAction) {
        dismissSnackBar();

        // Anchored to the binding root, so the layout must already be set, as onCreate ensures.
        Snackbar snackbar = Snackbar.make(viewBinding.getRoot(), message, duration);
        if (snackBarAction != null) {
            snackbar.setAction(snackBarAction.resId, snackBarAction.clickListener);
        }

        snackBarShown = snackbar;
        snackBarShown.show();
    }

    protected void showSnackBar(final String message, final int duration) {
        showSnackBar(message, duration, null);
    }

    protected void showNotificationSnackBar(final String message, final int duration) {
        // The OK action dismisses the snackbar and clears the tracked reference.
        showSnackBar(message, duration, new SnackBarAction(android.R.string.ok, view -> dismissSnackBar()));
    }

    protected final void dismissSnackBar() {
        if (snackBarShown != null) {
            snackBarShown.dismiss();
        }
        snackBarShown = null;
    }

    protected void showMessage(MmcMessage message) {
        switch (message.type) {
            // MessageFormat gives "title: description" when there is a title; Short maps to
            // LENGTH_SHORT and any other length to LENGTH_LONG.
            case Toast -> showToast(TextUtils.isEmpty(message.title) ? message.description : MessageFormat.format("{0}: {1}", message.title, message.description),
                    (message.length == MmcMessage.Length.Short) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            // An empty title is replaced by a generic resource title.
            case Dialog -> showNotificationDialog(TextUtils.isEmpty(message.title) ? getString(R.string.mmc_app_error_notify) : message.title, message.description);
            // Short and Long map to their Snackbar lengths; any other length gives
            // LENGTH_INDEFINITE, which stays until OK is pressed.
            case SnackBar -> showNotificationSnackBar(TextUtils.isEmpty(message.title) ? message.description : MessageFormat.format("{0}: {1}", message.title, message.description),
                    (message.length == MmcMessage.Length.Short) ? Snackbar.LENGTH_SHORT : ((message.length == MmcMessage.Length.Long) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE));
            default -> Timber.w("Unhandled message type: %s", message.type);
        }
    }

    protected final void closeApplication() {
        //Stop all messages in queue.
        messenger.clearMessageQueue(null);

        // finish ends only this activity.
        finish();
    }

    protected final void closeApplicationRequest() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // OK closes the activity; No has a null listener and just dismisses the dialog.
        alert.setMessage(R.string.mmc_dialog_request_close_application)
                .setCancelable(false)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> closeApplication());
        showDialog(alert);
    }

    protected final void playRingtone() {
        // Tries the default notification sound, then alarm, then ringtone, keeping the first one
        // that resolves to a non-null Ringtone.
        var notificationTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationTone);
        if (ringtone == null) {
            notificationTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationTone);
            if (ringtone == null) {
                notificationTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationTone);
            }
        }

        if (ringtone != null) {
            ringtone.play();
            // Schedules stopRingtone through the messenger, capping the sound at 5000 ms unless it
            // is stopped sooner or the queue is cleared.
            messenger.queueMessage(this::stopRingtone, 5000L);
        } else {
            Timber.w("Cannot retrieve ringtone");
        }
    }

    protected final void stopRingtone() {
        // Stops only if playing, but always clears the field, so repeated calls are harmless.
        if ((ringtone != null) && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = null;
    }

    protected final void openUriWithChrome(String uri) {
        try {
            // The URI is appended as-is to the Chrome scheme; NEW_TASK launches it in its own
            // task.
            Uri webPage = Uri.parse("googlechrome://navigate?url=" + uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the Chrome scheme, a dialog offers to open Chrome's store
            // page through the market scheme.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.mmc_app_error_notify)
                    .setMessage(R.string.mmc_dialog_request_chrome_install)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, (dialog, id) -> { })
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=com.android.chrome"));
                        startActivity(intent);
                    });
            showDialog(builder);
        }
    }

    protected final boolean isAppAvailable(String appName){
        PackageManager pm = getPackageManager();
        try {
            // appName is a package name: the lookup returns true when found and false on
            // NameNotFoundException.
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected final boolean checkPermission(String permission) {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, permission);
        // True only for PERMISSION_GRANTED.
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    protected final void requestRuntimePermissions(String title, String message, int requestCode, String... permissions) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, (dialog, id) -> { })
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                        ActivityCompat.requestPermissions(MmcActivityBase.this, permissions, requestCode);
                    });
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            showDialog(alert);
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    protected boolean isScreenExtraLarge(){
        // Matches only the XLARGE size class, read from the configuration captured in onCreate.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    protected boolean mustBeSecured(){ return false; }
}
