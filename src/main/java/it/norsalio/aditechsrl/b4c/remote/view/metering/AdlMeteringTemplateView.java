/*
 * Groups measure views into metering templates, each with an icon, a label and an ordered list of
 * AdlMeasureModelView constants, keyed by the AdlMeteringTemplate id. A static LongSparseArray
 * built from values() backs fromId, which falls back to DummyTemplate for unknown ids. getMeasures
 * hands out a copy of a template's measure list.
 */
package it.norsalio.aditechsrl.b4c.remote.view.metering;

import android.util.LongSparseArray;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;

import java.util.Arrays;

public enum AdlMeteringTemplateView {
	// id 							   str_icon 					str_label
	DummyTemplate(0, R.drawable.ic_measure_default, R.string.metering_template_def),
	Electrocardiogram(AdlMeteringTemplate.Electrocardiogram.id, R.drawable.ic_measure_ekg, R.string.metering_template_ekg, AdlMeasureModelView.Ekg, AdlMeasureModelView.HeartRate, AdlMeasureModelView.VentilationRate, AdlMeasureModelView.HeartRateVariability),
	BloodPressure(AdlMeteringTemplate.BloodPressure.id, R.drawable.ic_measure_pre, R.string.metering_template_pre, AdlMeasureModelView.BloodPressureSystolic, AdlMeasureModelView.BloodPressureDiastolic, AdlMeasureModelView.HeartRate),
	PulseOximetry(AdlMeteringTemplate.PulseOximetry.id, R.drawable.ic_measure_oxy, R.string.metering_template_oxy, AdlMeasureModelView.OxygenPartialPressure, AdlMeasureModelView.HeartRate),
	Temperature(AdlMeteringTemplate.BodyTemperature.id, R.drawable.ic_measure_tmp, R.string.metering_template_tmp, AdlMeasureModelView.Temperature),
	EmoMonitoring(AdlMeteringTemplate.EmoMonitoring.id, R.drawable.ic_measure_gly, R.string.metering_template_emo, AdlMeasureModelView.Glycemia),
	Auscultation(AdlMeteringTemplate.Auscultation.id, R.drawable.ic_measure_aus, R.string.metering_template_aus, AdlMeasureModelView.Auscultation),
	LungMonitoring(AdlMeteringTemplate.LungMonitoring.id, R.drawable.ic_measure_spi, R.string.metering_template_lung, AdlMeasureModelView.Fev1, AdlMeasureModelView.Fev6, AdlMeasureModelView.Fev1Fev6Ratio, AdlMeasureModelView.Pef, AdlMeasureModelView.Fef2575),
	BodyComposition(AdlMeteringTemplate.BodyComposition.id, R.drawable.ic_measure_wei, R.string.metering_template_bc, AdlMeasureModelView.BodyWeight, AdlMeasureModelView.BodyFat, AdlMeasureModelView.BodyMassIndex),
	Avpu(AdlMeteringTemplate.Avpu.id, R.drawable.ic_measure_avpu, R.string.metering_template_avpu),
	PainScore(AdlMeteringTemplate.PainScore.id, R.drawable.ic_measure_pain, R.string.metering_template_pain)
	;

	public final int id;
	public final int resIconId;
	public final int resLabelId;

	/**
	 * Shared by every caller of this constant, which is why getMeasures copies it instead of
	 * returning it.
	 */
	private final AdlMeasureModelView[] measureModelViews;

	/**
	 * The int ids are widened to long keys here, matching the long parameter of fromId.
	 */
	private static final LongSparseArray<AdlMeteringTemplateView> idMap;
	static {
		AdlMeteringTemplateView[] templateViews = AdlMeteringTemplateView.values();
		idMap = new LongSparseArray<>(templateViews.length);
		for (AdlMeteringTemplateView view : templateViews) {
			idMap.put(view.id, view);
		}
	}

	/**
	 * A varargs call with no views already gives an empty array; the null check only matters if
	 * null is passed explicitly.
	 */
	AdlMeteringTemplateView(int id, int resIconId, int resLabelId, AdlMeasureModelView... views) {
		this.id = id;
		this.resIconId = resIconId;
		this.resLabelId = resLabelId;
		this.measureModelViews = views == null ? new AdlMeasureModelView[0] : views;
	}

	/**
	 * Looks the id up twice and returns DummyTemplate when there is no entry, so the result is
	 * never null.
	 */
	public static AdlMeteringTemplateView fromId(long id){
		return idMap.get(id) != null ? idMap.get(id) : DummyTemplate;
	}

	/**
	 * Returns a copy of the array in its declared order; for example, BloodPressure gives
	 * systolic, diastolic, then heart rate, and changes to the copy leave the template's own array
	 * unchanged.
	 */
	public AdlMeasureModelView[] getMeasures() {
		return Arrays.copyOf(measureModelViews, measureModelViews.length);
	}
}
