/*
 * Replays recorded ECG samples on the chart only, one sample per second, through a self-repeating
 * ContinueStream message. While playing, scrolling and zoom are locked. Pause, stop and reaching
 * the end of the samples unlock them, and stop redraws the whole recording with index back at 0.
 * No audio is involved, so init has nothing to set up.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream.B4cEvtStreamingEnd;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;

import timber.log.Timber;

public class B4cDataStreamEkgController extends B4cDataStreamController {

    public B4cDataStreamEkgController(String slotName, Context context, B4cGraphViewChartLineHistory graphView) {

        super(slotName, context, graphView);
        zoom = getContext().getResources().getInteger(R.integer.zoom_ekg);
    }

    @Override
    protected void init() {
        //do nothing
    }


    @Override
    protected B4cDataStreamMessenger createMessenger() {

        // Below API level O_MR1 the handler runs on the main looper; from that level on it runs on
        // the controller's own looper.
        return new B4cDataStreamMessenger(new Handler((Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) ? Looper.getMainLooper() : this.getLooper(), this));
    }

    @Override
    public void stop(boolean graceful) {

        // Pending steps are dropped and the position rewound before the base controller stops.
        messenger.clearMessageQueue(null);
        index = 0;

        super.stop(graceful);
    }

    @Override
    protected void playStream(final int start) {

        Timber.d("playStream called");

        // A start of 0 clears the queue and the chart and plays from the first sample; any other
        // value goes on drawing from that index without clearing.
        if (start == 0) {
            messenger.clearMessageQueue(null);
            index = 0;
            graphView.clearData();
        } else {
            index = start;
        }

        graphView.enableScrolling(false);
        graphView.enableZoom(NO_ZOOM);

        graphView.resetZoom(index);

        // The first step runs after 50 ms.
        messenger.queueMessage(B4cDataStreamMessenger.Message.ContinueStream.id, 50L);
    }

    @Override
    protected void continueStream() {

        Timber.d("continueStream called");

        // The lock is applied again on every step, so it holds for the whole playback even if it
        // was lifted between steps.
        graphView.enableScrolling(false);
        graphView.enableZoom(NO_ZOOM);

        if (samples == null || samples.length <= 0) {

            Timber.e("Samples array cannot be null or empty");

            // Missing or empty samples end the stream at once, posting the same end event as a
            // normal finish.
            new B4cEvtStreamingEnd().post();
            stopStream();
            return;
        }

        if (index < samples.length) {
            graphView.addEntry(samples[index++]);
            // One sample per 1000 ms: 30 samples take about 30 seconds to play.
            messenger.queueMessage(B4cDataStreamMessenger.Message.ContinueStream.id, 1000L);
        } else {
            Timber.d("The stream is over");
            new B4cEvtStreamingEnd().post();
            stopStream();
        }
    }

    @Override
    protected void pauseStream() {

        Timber.d("pauseStream called");

        // Pending steps are dropped but index is kept, so ResumeStream continues from the next
        // sample.
        messenger.clearMessageQueue(null);
        graphView.enableScrolling(true);
        graphView.enableZoom(zoom);
    }

    @Override
    protected void stopStream() {

        Timber.d("stopStream called");

        messenger.clearMessageQueue(null);
        index = 0;
        graphView.clearData();
        graphView.addEntries(false, samples);
        graphView.enableScrolling(true);
        graphView.enableZoom(zoom);
        graphView.resetZoom(index);
    }
}
