/*
 * Replays recorded auscultation chunks on the chart and as sound. Each sample value is Base64 text
 * of little-endian 16-bit PCM; it is unwrapped and written to a B4cAudioPlayer that init creates
 * and stop releases. Playback is a self-repeating ContinueStream message, where each step draws
 * one sample, writes its audio and queues the next step with no delay.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream.B4cEvtStreamingEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;

import timber.log.Timber;

public class B4cDataStreamAuscultationController extends B4cDataStreamController {

    private B4cAudioPlayer audioPlayer;

    public B4cDataStreamAuscultationController(String
                                               slotName, Context context, B4cGraphViewChartLineHistory graphView) {

        super(slotName, context, graphView);
        zoom = getContext().getResources().getInteger(R.integer.zoom_aus);
    }

    @Override
    protected B4cDataStreamMessenger createMessenger() {

        // Below API level O_MR1 the handler runs on the main looper; from that level on it runs on
        // the controller's own looper.
        return new B4cDataStreamMessenger(new Handler((Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) ? Looper.getMainLooper() : this.getLooper(), this));
    }

    @Override
    protected void init() {

        audioPlayer = new B4cAudioPlayer();
    }

    @Override
    public void stop(boolean graceful) {

        messenger.clearMessageQueue(null);
        index = 0;
        // The player is released and set to null, which is why every later use checks for null.
        if (audioPlayer != null) audioPlayer.close();
        audioPlayer = null;

        super.stop(graceful);
    }

    @Override
    protected void playStream(final int start) {

        Timber.d("playStream called");

        // A start of 0 restarts from scratch: pending steps are dropped, audio is stopped and
        // flushed, and the chart is cleared. Any other start keeps the chart and continues from
        // that index.
        if (start == 0) {
            messenger.clearMessageQueue(null);
            if (audioPlayer != null) audioPlayer.stop();
            index = 0;
            graphView.clearData();
        } else {
            index = start;
        }

        if (audioPlayer != null) audioPlayer.play();
        graphView.enableScrolling(false);
        // Scrolling and zoom stay locked while the chart follows playback.
        graphView.enableZoom(NO_ZOOM);
        graphView.resetZoom(index);
        // The first step runs after 50 ms.
        messenger.queueMessage(
                B4cDataStreamMessenger.Message.ContinueStream.id,
                50L);
    }

    @Override
    protected void continueStream() {

        Timber.d("continueStream called");

        // Missing or empty samples end the stream at once, posting the same end event that a
        // normal finish posts.
        if (samples == null || samples.length <= 0) {

            Timber.e("Samples array cannot be null or empty");

            new B4cEvtStreamingEnd().post();
            stopStream();
            return;
        }

        if (index < samples.length) {
            AdlMeasure sample = samples[index++];
            graphView.addEntry(sample);
            if (audioPlayer != null) {
                // play is called on every step; it does nothing when the track is already playing
                // and restarts it after a pause.
                audioPlayer.play();
                audioPlayer.write(AdlMeasureUtils.unwrap(sample.value));
            }
            // The next step is queued with no delay, so the pace comes from write, which blocks
            // until the audio track has accepted the chunk.
            messenger.queueMessage(B4cDataStreamMessenger.Message.ContinueStream.id);
        } else {
            Timber.d("The stream is over");
            new B4cEvtStreamingEnd().post();
            stopStream();
        }
    }

    @Override
    protected void pauseStream() {

        Timber.d("pauseStream called");

        messenger.clearMessageQueue(null);
        // pause(false) keeps buffered audio, so a resume goes on without losing queued sound.
        if (audioPlayer != null) audioPlayer.pause(false);
        graphView.enableScrolling(true);
        graphView.enableZoom(zoom);
    }

    @Override
    protected void stopStream() {

        Timber.d("stopStream called");

        // Pending steps are dropped, the whole recording is redrawn and index goes back to 0, so
        // the next start begins at the first sample.
        messenger.clearMessageQueue(null);
        if (audioPlayer != null) audioPlayer.stop();
        index = 0;
        graphView.clearData();
        graphView.addEntries(false, samples);
        graphView.enableScrolling(true);
        graphView.enableZoom(zoom);
        graphView.resetZoom(index);
    }
}
