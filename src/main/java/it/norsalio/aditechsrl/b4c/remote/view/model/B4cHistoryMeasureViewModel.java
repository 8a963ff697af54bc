/*
 * Keeps an array of measure templates and a date interval as LiveData, each published on the main
 * thread through setValue. B4cExportSessionViewModel extends it with one selected template.
 */
package it.norsalio.aditechsrl.b4c.remote.view.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.mmc.core.util.time.MmcDateInterval;

public class B4cHistoryMeasureViewModel extends ViewModel
{
    private final MutableLiveData<B4cMeasureTemplate[]> measuresMld;
    private final MutableLiveData<MmcDateInterval> intervalMld;

    public B4cHistoryMeasureViewModel()
    {
        super();
        measuresMld = new MutableLiveData<>();
        intervalMld = new MutableLiveData<>();
    }

    /**
     * The array reference is stored as given. Changing its elements later notifies no one; only
     * another call to this setter does.
     */
    public void setMeasureTemplates(B4cMeasureTemplate[] measureTemplates) { measuresMld.setValue(measureTemplates); }
    public MutableLiveData<B4cMeasureTemplate[]> getMeasureTemplates() { return measuresMld; }

    public void setInterval(MmcDateInterval interval) { intervalMld.setValue(interval); }
    public MutableLiveData<MmcDateInterval> getInterval() { return intervalMld; }
}
