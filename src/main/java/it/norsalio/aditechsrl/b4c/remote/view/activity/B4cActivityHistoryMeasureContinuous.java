/*
 * Plays back a saved continuous measure on a chart, with play, pause and hint buttons that drive a
 * stream through the controller. In onCreate it loads the button backgrounds, sets the ViewModel
 * status to Stopped and observes it, then lets the subclass assign its views in setContent before
 * wiring the click listeners. Each click sends a stream command and writes a new status, and the
 * status observer alone restyles the buttons. Messenger messages deliver the loaded measure to the
 * subclass hook and signal the end of streaming, and back navigation is refused until the status
 * is Stopped.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream.B4cCmdStream;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cDataStreamController;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;
import it.norsalio.aditechsrl.b4c.remote.view.model.B4cHistoryChartViewModel;
import it.norsalio.mmc.core.engine.state.MmcAppError;

import timber.log.Timber;

/**
 * Implementata da tutte le activity che permettono visualizzare {@code B4cMeasureTemplateContinuous}
 */
@SuppressWarnings({"FieldCanBeLocal"})
public abstract class B4cActivityHistoryMeasureContinuous<VB extends ViewBinding> extends B4cActivityToolbar<B4cActivityControllerHistoryMeasureContinuous, VB> {
    // Assigned by each subclass in setContent; setupListeners and onNewStatus use them directly,
    // so they must be set before either runs.
    protected Button btnPlay;
    protected Button btnPause;
    protected ImageView btnHint;
    // Loaded once in onCreate and swapped by onNewStatus: play/stop backgrounds go on btnPlay,
    // pause/resume backgrounds on btnPause.
    protected Drawable btnPlayBg;
    protected Drawable btnStopBg;
    protected Drawable btnPauseBg;
    protected Drawable btnResumeBg;

    //Viene impostato in setContent dalle activity derivate
    protected int zoom;
    //Viene passato in putExtra per i TipsActivity
    protected AdlDeviceModel device;
    // Created by the subclass and stopped in onDestroy, so a subclass must assign it during
    // creation.
    protected B4cDataStreamController dataStreamer;
    // Holds the chart status as LiveData; each change reaches onNewStatus, the only place where
    // button looks change.
    protected B4cHistoryChartViewModel viewModel;
    protected B4cGraphViewChartLineHistory graphViewChartLine;

    protected abstract void setContent();

    protected abstract void onUseMeasuresContinuous(B4cMeasureTemplateContinuous continuous);

    /**
     * Viene chiamato all'interno di {@code onCreate}, sarà responsabilità di ogni derivante valorizzare
     * i campi: btnPlay, btnPause, btnHint
     */
    protected void setupListeners() {
        Timber.d("setupListeners called");
        btnPlay.setOnClickListener(v -> onBtnPlayClick());
        btnPause.setOnClickListener(v -> onBtnPauseClick());
        btnHint.setOnClickListener(v -> {
            Intent intent = new Intent(this, B4cActivityTips.class);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.device", device.id);
            intent.putExtra("it.norsalio.aditechsrl.b4c.remote.tag.kind", Kind.TipsHistoryChart.id);
            startActivity(intent);
        });
    }

    protected void onBtnPauseClick() {
        Timber.d("onBtnPauseClick called");
        // A null value means no status has been set yet, so the click is ignored.
        final B4cHistoryChartViewModel.Status status = viewModel.getChartStatus().getValue();
        if (status == null) {
            Timber.w("Status is null");
            return;
        }
        // Pause works as a toggle: from Playing or Resumed it sends PauseStream and becomes
        // Paused, and from Paused it sends ResumeStream and becomes Resumed. The command goes out
        // first, and the UI follows through the observer.
        switch (status) {
            case Stopped:
            case Paused:
                controller.sendCommand(B4cCmdStream.Command.ResumeStream);
                viewModel.setChartStatus(B4cHistoryChartViewModel.Status.Resumed);
                break;
            case Resumed:
            case Playing:
                controller.sendCommand(B4cCmdStream.Command.PauseStream);
                viewModel.setChartStatus(B4cHistoryChartViewModel.Status.Paused);
                break;
            default:
                Timber.w("Unhandled status: %s", status);
                break;
        }
    }

    protected void onBtnPlayClick() {
        Timber.d("onBtnPlayClick called");
        final B4cHistoryChartViewModel.Status status = viewModel.getChartStatus().getValue();
        if (status == null) {
            Timber.w("Status is null");
            return;
        }
        // Play works as start/stop: only Stopped starts the stream and becomes Playing. Any active
        // state returns to Stopped, e.g. Paused, then a click sends StopStream and the status
        // becomes Stopped.
        switch (status) {
            case Stopped:
                controller.sendCommand(B4cCmdStream.Command.StartStream);
                viewModel.setChartStatus(B4cHistoryChartViewModel.Status.Playing);
                break;
            case Paused:
            case Resumed:
            case Playing:
                controller.sendCommand(B4cCmdStream.Command.StopStream);
                viewModel.setChartStatus(B4cHistoryChartViewModel.Status.Stopped);
                break;
            default:
                Timber.w("Unhandled status: %s", status);
                break;
        }
    }

    // Reached through the OnStreamingEnd message; resetting to Stopped lets play start again and
    // unblocks back navigation.
    private void onStreamingEnd() {
        Timber.d("onStreamingEnd called");
        viewModel.setChartStatus(B4cHistoryChartViewModel.Status.Stopped);
        showToast(getString(R.string.toast_history_streaming_end), Toast.LENGTH_SHORT);
    }

    // Observer of the chart status: it only sets backgrounds and whether pause is enabled, and it
    // sends no commands.
    protected void onNewStatus(final B4cHistoryChartViewModel.Status status) {
        if (status == null) {
            Timber.w("The status is null");
            return;
        }
        switch (status) {
            case Stopped:
                //Il bottone di pausa è giallo -> attivo solo se streaming
                btnPause.setBackground(btnPauseBg);
                btnPause.setEnabled(false);
                //Il bottone play è verde
                btnPlay.setBackground(btnPlayBg);
                break;
            case Paused:
                //Il bottone di pausa è verde
                btnPause.setBackground(btnResumeBg);
                btnPause.setEnabled(true);
                //Il bottone di play è rosso
                btnPlay.setBackground(btnStopBg);
                break;
            case Resumed:
            // Resumed and Playing share a look; they differ only in the command that was sent.
            case Playing:
                //Il bottone di pausa è giallo
                btnPause.setBackground(btnPauseBg);
                btnPause.setEnabled(true);
                //Il bottone di play è rosso
                btnPlay.setBackground(btnStopBg);
                break;
            default:
                Timber.w("Unhandled status %s", status);
                break;
        }
    }

    @Override
    protected void onBackPressedCallback() {
        // Any status other than Stopped, null included, keeps the user on the screen with a
        // warning toast.
        if (viewModel.getChartStatus().getValue() != B4cHistoryChartViewModel.Status.Stopped) {
            //Not consume the back action but shows warning -> if the user wants back it must stop the stream
            showToast(getString(R.string.toast_history_stream_warning), Toast.LENGTH_SHORT);
        } else {
            super.onBackPressedCallback();
        }
    }

    @Override
    protected void onDestroy() {
        // The subclass's streamer is stopped before the base teardown runs.
        dataStreamer.stop(false);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle outState) {
        super.onCreate(outState);
        // Drawables are loaded before setupViewModel because the observer registered there applies
        // them.
        btnPlayBg = ContextCompat.getDrawable(this, R.drawable.selector_btn_play);
        btnStopBg = ContextCompat.getDrawable(this, R.drawable.btn_stop);
        btnPauseBg = ContextCompat.getDrawable(this, R.drawable.selector_btn_pause);
        btnResumeBg = ContextCompat.getDrawable(this, R.drawable.btn_resume);

        // Order matters: the status is set to Stopped, setContent assigns the buttons, and
        // setupListeners wires them. LiveData delivers the first Stopped value only once the
        // activity is started, after the buttons exist.
        setupViewModel();
        setContent();
        setupListeners();
    }

    private void setupViewModel() {
        //Prepare the viewModel
        viewModel = new ViewModelProvider(this).get(B4cHistoryChartViewModel.class);
        // Forced to Stopped on every create, so a recreated activity also starts stopped even
        // though the ViewModel is retained.
        viewModel.setChartStatus(B4cHistoryChartViewModel.Status.Stopped);
        viewModel.getChartStatus().observe(this, this::onNewStatus);
    }

    @Override
    @NonNull
    protected B4cActivityControllerHistoryMeasureContinuous createController() {
        return new B4cActivityControllerHistoryMeasureContinuous(messenger);
    }

    @Override
    protected void showError(final View anchor, final MmcAppError error) {
        // Disabling play prevents starting a stream after an error; the EKG subclass enables it
        // only when measures arrive.
        btnPlay.setEnabled(false);
        super.showError(anchor, error);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Unknown ids throw instead of being ignored; known ids other than the two handled here go
        // to the superclass, and every handled message returns true.
        final B4cActivityMessenger.Message kind = B4cActivityMessenger.Message.fromId(msg.what);
        if (kind == null) {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }
        if (kind == B4cActivityMessenger.Message.OnUseMeasuresContinuous) {
            // msg.obj is cast without a check and may be null, which the EKG subclass treats as a
            // missing session.
            onUseMeasuresContinuous((B4cMeasureTemplateContinuous) msg.obj);
        } else if (kind == B4cActivityMessenger.Message.OnStreamingEnd) {
            onStreamingEnd();
        } else {
            super.handleMessage(msg);
        }
        return true;
    }
}
