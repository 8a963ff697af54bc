/*
 * Holds the metering templates picked for an export, plus a date interval, as LiveData that
 * observers watch. The add and remove methods edit the stored list in place and then republish it
 * through setMeteringTemplates, so each edit notifies observers with the same list instance. All
 * values go through setValue, so callers must be on the main thread.
 */
package it.norsalio.aditechsrl.b4c.remote.view.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.mmc.core.util.time.MmcDateInterval;

import java.util.ArrayList;
import java.util.List;

public class B4cExportMeasureViewModel extends ViewModel
{
    private final MutableLiveData<List<AdlMeteringTemplate>> meteringTemplatesMld;
    private final MutableLiveData<MmcDateInterval> intervalMld;

    public B4cExportMeasureViewModel()
    {
        super();
        meteringTemplatesMld = new MutableLiveData<>();
        intervalMld = new MutableLiveData<>();
    }

    public void addMeteringTemplate(AdlMeteringTemplate meteringTemplate)
    {
        List<AdlMeteringTemplate> meteringTemplates = meteringTemplatesMld.getValue();
        // With nothing set yet, the first add starts an empty list and publishes a one-element
        // list.
        if (meteringTemplates == null) meteringTemplates = new ArrayList<>();

        // Duplicates are kept, so adding one template twice stores it twice.
        meteringTemplates.add(meteringTemplate);

        setMeteringTemplates(meteringTemplates);
    }

    public void removeMeteringTemplate(AdlMeteringTemplate meteringTemplate)
    {
        List<AdlMeteringTemplate> meteringTemplates = meteringTemplatesMld.getValue();

        // Only the first equal element is removed. If no list exists yet, an empty list is
        // published.
        if (meteringTemplates != null) meteringTemplates.remove(meteringTemplate);
        else meteringTemplates = new ArrayList<>();

        setMeteringTemplates(meteringTemplates);
    }

    public void setMeteringTemplates(List<AdlMeteringTemplate> meteringTemplates) { meteringTemplatesMld.setValue(meteringTemplates); }
    public MutableLiveData<List<AdlMeteringTemplate>> getMeteringTemplates() { return meteringTemplatesMld; }

    public void setInterval(MmcDateInterval interval) { intervalMld.setValue(interval); }
    public MutableLiveData<MmcDateInterval> getInterval() { return intervalMld; }
}
