/*
 * Publishes a chart playback status to observers. The nested enum lists four states, and the
 * setter stores any value as given without checking the move from the previous state.
 */
package it.norsalio.aditechsrl.b4c.remote.view.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class B4cHistoryChartViewModel extends ViewModel
{
    private final MutableLiveData<Status> chartStatusMld;

    public B4cHistoryChartViewModel()
    {
        super();
        chartStatusMld = new MutableLiveData<>();
    }

    public MutableLiveData<Status> getChartStatus() { return chartStatusMld; }
    public void setChartStatus(Status status) { chartStatusMld.setValue(status); }

    public enum Status
    {
        Playing, Stopped, Paused, Resumed
    }
}
