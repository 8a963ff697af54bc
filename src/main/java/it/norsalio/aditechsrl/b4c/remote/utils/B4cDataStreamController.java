/*
 * Base controller that replays a stored array of samples onto a history chart one step at a time,
 * driven by messages on its own Handler. Stream commands arrive as B4cCmdStream events and are
 * queued as messages. handleMessage then maps each message id to one of four abstract stream
 * operations that subclasses implement. samples and index are the shared state: index points at
 * the next sample to show, subclasses advance it in continueStream, and they reset it on stop.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.stream.B4cCmdStream;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;
import it.norsalio.mmc.core.engine.base.MmcEngineController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class B4cDataStreamController extends
    MmcEngineController<B4cDataStreamMessenger> {

    protected final B4cGraphViewChartLineHistory graphView;

    /**
     * zoom is the level restored when the stream is not playing; NO_ZOOM is applied while it
     * plays.
     */
    protected int zoom;
    protected final int NO_ZOOM = 0;

    protected AdlMeasure[] samples;
    protected int index;

    public B4cDataStreamController(String slotName, Context context,
                                   B4cGraphViewChartLineHistory graphView) {

        super(slotName, context);

        this.graphView = graphView;
    }

    @Override
    protected B4cDataStreamMessenger createMessenger() {

        return new B4cDataStreamMessenger(new Handler(getLooper(), this));
    }

    /**
     * Draws the whole recording at once and enables zoom, so the chart can be browsed before
     * playback starts.
     */
    public void setSamples(AdlMeasure[] samples) {

        Timber.d("setSamples called");

        this.samples = samples;
        graphView.addEntries(false, samples);
        graphView.enableZoom(zoom);
    }

    protected abstract void playStream(final int start);

    protected abstract void continueStream();

    protected abstract void pauseStream();

    protected abstract void stopStream();

    /**
     * StartStream begins at msg.arg1, where subclasses treat 0 as a full restart, while
     * ResumeStream goes on from the current index. An id with no matching Message throws. The
     * method always returns true, marking every message as handled.
     */
    @Override
    public boolean handleMessage(final Message msg) {

        final B4cDataStreamMessenger.Message command = B4cDataStreamMessenger.Message.fromId(msg.what);

        if (command == null)
            throw new IllegalArgumentException("No Message -> msg.what matching");

        switch (command) {

            case StartStream:
                playStream(msg.arg1);
                break;

            case ResumeStream:
                playStream(index);
                break;

            case PauseStream:
                pauseStream();
                break;

            case StopStream:
                stopStream();
                break;

            case ContinueStream:
                continueStream();
                break;

            default:

                Timber.w("Unhandled message %s", command);
                break;
        }

        return true;
    }

    /**
     * POSTING mode runs this on the poster's thread; it only queues the command with the event's
     * index, so the stream work itself runs in handleMessage on the handler's looper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStreamCommand(B4cCmdStream evt) {

        Timber.d("onStreamCommand called");

        messenger.queueMessage(((B4cCmdStream.Command) evt.getObj()).id, evt.index, true);
    }
}
