/*
 * Adds one more observable slot for a single measure template to the inherited measure array and
 * interval. It is set on the main thread through setValue and read through its getter.
 */
package it.norsalio.aditechsrl.b4c.remote.view.model;

import androidx.lifecycle.MutableLiveData;

import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;

public class B4cExportSessionViewModel extends B4cHistoryMeasureViewModel
{
    private final MutableLiveData<B4cMeasureTemplate> measureMld;

    public B4cExportSessionViewModel()
    {
        super();
        measureMld = new MutableLiveData<>();
    }

    public void setMeasureTemplate(B4cMeasureTemplate measureTemplate) { measureMld.setValue(measureTemplate); }
    public MutableLiveData<B4cMeasureTemplate> getMeasureTemplate() { return measureMld; }
}
