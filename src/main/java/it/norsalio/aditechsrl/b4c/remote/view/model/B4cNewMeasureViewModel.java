/*
 * Holds the current set of measures, keyed by their measure model, plus a timestamp, as LiveData.
 * addMeasures builds a fresh map on each call and publishes it through setMeasuresMap, so it
 * replaces earlier entries rather than merging with them.
 */
package it.norsalio.aditechsrl.b4c.remote.view.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;

import java.util.EnumMap;

import org.joda.time.DateTime;

public class B4cNewMeasureViewModel extends ViewModel
{
    private final MutableLiveData<EnumMap<AdlMeasureModel, AdlMeasure>> measuresMapMld;
    private final MutableLiveData<DateTime> timestampMld;

    public B4cNewMeasureViewModel()
    {
        super();
        measuresMapMld = new MutableLiveData<>();
        timestampMld = new MutableLiveData<>();
    }

    public void setMeasuresMap(EnumMap<AdlMeasureModel, AdlMeasure> measuresMap)
    {
        measuresMapMld.setValue(measuresMap);
    }
    public LiveData<EnumMap<AdlMeasureModel, AdlMeasure>> getMeasuresMap() { return measuresMapMld; }

    public void addMeasures(AdlMeasure... measures)
    {
        // EnumMap iterates keys in the enum's declaration order, not in insertion order.
        EnumMap<AdlMeasureModel, AdlMeasure> measuresMap = new EnumMap<>(AdlMeasureModel.class);
        // A null varargs array publishes an empty map instead of leaving the old one.
        if (measures != null)
        {
            // When two measures share a model, only the later one is kept.
            for (AdlMeasure measure : measures) measuresMap.put(measure.measureModel, measure);
        }

        setMeasuresMap(measuresMap);
    }

    public void setTimestamp(DateTime timestamp) { timestampMld.setValue(timestamp); }
    public LiveData<DateTime> getTimestamp() { return timestampMld; }
}
