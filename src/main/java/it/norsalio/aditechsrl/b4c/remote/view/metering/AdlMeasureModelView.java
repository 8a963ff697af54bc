/*
 * Defines the display settings for each measure type the metering screens show: icon, label, short
 * label and unit resource ids, a default-value resource id, a precision digit and chart axis
 * settings. Each constant is keyed by its AdlMeasureModel id. The three shorter constructors fill
 * in chart defaults and chain to the full one. A static SparseArray built from values() lets
 * fromId map a raw id back to its constant, falling back to DummyMeasure when the id is unknown.
 */
package it.norsalio.aditechsrl.b4c.remote.view.metering;

import android.util.SparseArray;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;

public enum AdlMeasureModelView {
	/**
	 * DummyMeasure uses id 0 and is the value fromId returns for any id missing from idMap, so its
	 * fields must stay usable as generic defaults.
	 */
	DummyMeasure(0, R.drawable.ic_measure_default, R.string.measure_type_default,    R.string.measure_type_default_short, R.string.measure_unit_default, R.integer.default_value_dum, 1, 0.0F, 100.0F, 11, 10),
	Ekg(AdlMeasureModel.EkgMvRaw.id, R.drawable.ic_measure_ekg, R.string.measure_type_ekg,        R.string.measure_type_ekg_short, R.string.measure_unit_mv, R.integer.default_value_dum, 1, -1.5F, 2.5F, 9, 4),
	/**
	 * Constants with a nine-argument list get 11 y labels, 6 x labels, divider 1 and suffix "s"
	 * through the constructor chain.
	 */
	HeartRate(AdlMeasureModel.HeartRateBpm.id, R.drawable.ic_measure_hrt, R.string.measure_type_hrt,        R.string.measure_type_hrt_short, R.string.measure_unit_bpm, R.integer.default_value_hrt, 0, 0.0F, 250.0F),
	HeartRateVariability(AdlMeasureModel.HeartRateVariabilityMs.id, R.drawable.ic_measure_hrv, R.string.measure_type_hrv,        R.string.measure_type_hrv_short, R.string.measure_unit_ms, R.integer.default_value_dum, 0, 0.0F, 250.0F),
	OxygenPartialPressure(AdlMeasureModel.OxygenPartialPressurePerc.id, R.drawable.ic_measure_oxy, R.string.measure_type_oxy,        R.string.measure_type_oxy_short, R.string.measure_unit_perc, R.integer.default_value_oxy, 0, 80.0F, 100.0F),
	BloodPressureSystolic(AdlMeasureModel.BloodPressureSystolicMmHg.id, R.drawable.ic_measure_pre, R.string.measure_type_sys,         R.string.measure_type_sys_short, R.string.measure_unit_mmhg, R.integer.default_value_sys, 0, 50.0F, 250.0F),
	BloodPressureDiastolic(AdlMeasureModel.BloodPressureDiastolicMmHg.id, R.drawable.ic_measure_pre, R.string.measure_type_dia,        R.string.measure_type_dia_short, R.string.measure_unit_mmhg, R.integer.default_value_dia, 0, 50.0F, 250.0F),
	VentilationRate(AdlMeasureModel.VentilationRateBpm.id, R.drawable.ic_measure_brt, R.string.measure_type_brt,        R.string.measure_type_brt_short, R.string.measure_unit_acm, R.integer.default_value_brt, 0, 5.0F, 25.0F),
	Temperature(AdlMeasureModel.TemperatureC.id, R.drawable.ic_measure_tmp, R.string.measure_type_tmp,		R.string.measure_type_tmp_short, R.string.measure_unit_cel, R.integer.default_value_tmp, 1, 35.0F, 45.0F),
	Fev1(AdlMeasureModel.Fev1L.id, R.drawable.ic_measure_spi, R.string.measure_type_fev1,	    R.string.measure_type_fev1, R.string.measure_unit_l, R.integer.default_value_fev1, 2, 0.0F, 10.0F),
	Fev6(AdlMeasureModel.Fev6L.id, R.drawable.ic_measure_spi, R.string.measure_type_fev6,	    R.string.measure_type_fev6, R.string.measure_unit_l, R.integer.default_value_fev6, 2, 0.0F, 10.0F),
	Fev1Fev6Ratio(AdlMeasureModel.Fev1Fev6RatioN.id, R.drawable.ic_measure_spi, R.string.measure_type_fev1_fev6_ratio,        R.string.measure_type_fev1_fev6_ratio, R.string.measure_unit_default, R.integer.default_value_fev1fev6, 2, 0.0F, 1.0F),
	Pef(AdlMeasureModel.PefLmin.id, R.drawable.ic_measure_spi, R.string.measure_type_pef,	    R.string.measure_type_pef, R.string.measure_unit_lmin, R.integer.default_value_pef, 0, 0.0F, 900.0F, 10, 6),
	Fef2575(AdlMeasureModel.Fef2575Lsec.id, R.drawable.ic_measure_spi, R.string.measure_type_fef2575,        R.string.measure_type_fef2575_short, R.string.measure_unit_lsec, R.integer.default_value_fef2575, 2, 0.0F, 10.0F),
	Glycemia(AdlMeasureModel.GlycemiaMgdl.id, R.drawable.ic_measure_gly, R.string.measure_type_gly,		    R.string.measure_type_gly_short, R.string.measure_unit_mgdl, R.integer.default_value_gly, 0, 0.0F, 700.0F),
	Ketone(AdlMeasureModel.KetoneMmoll.id, R.drawable.ic_measure_ket, R.string.measure_type_ket,		    R.string.measure_type_ket_short, R.string.measure_unit_mmoll, R.integer.default_value_ket, 1, 0.0F, 10.0F),
	Cholesterol(AdlMeasureModel.CholesterolMgdl.id, R.drawable.ic_measure_chol, R.string.measure_type_chol,	    R.string.measure_type_chol_short, R.string.measure_unit_mgdl, R.integer.default_value_chol, 0, 100.0F, 400.0F, 13, 6),
	Lactate(AdlMeasureModel.LactateMmoll.id, R.drawable.ic_measure_lct, R.string.measure_type_lct,		    R.string.measure_type_lct_short, R.string.measure_unit_mmoll, R.integer.default_value_lct, 1, 0.0F, 22.0F),
	UricAcid(AdlMeasureModel.UricAcidMgdl.id, R.drawable.ic_measure_uac, R.string.measure_type_uac,		    R.string.measure_type_uac_short, R.string.measure_unit_mgdl, R.integer.default_value_uac, 0, 2.0F, 20.0F, 10, 6),
	Triglycerides(AdlMeasureModel.TriglyceridesMgdl.id, R.drawable.ic_measure_tgl, R.string.measure_type_tgl,	        R.string.measure_type_tgl_short, R.string.measure_unit_mgdl, R.integer.default_value_tgl, 0, 50.0F, 600.0F, 12, 6),
	/**
	 * Constants with only seven arguments get a 0F to 0F y range and zero label counts, so no
	 * chart range is configured for them.
	 */
	Hemoglobin(AdlMeasureModel.HemoglobinGdl.id, R.drawable.ic_measure_hb, R.string.measure_type_hb,		    R.string.measure_type_hb_short, R.string.measure_unit_gdl, R.integer.default_value_dum, 0),
	BodyWeight(AdlMeasureModel.BodyWeightKg.id, R.drawable.ic_measure_wei, R.string.measure_type_wei,	    R.string.measure_type_wei_short, R.string.measure_unit_kg, R.integer.default_value_wei, 1),
	BodyFat(AdlMeasureModel.BodyFatPerc.id, R.drawable.ic_measure_bfp, R.string.measure_type_bfp,		    R.string.measure_type_bfp_short, R.string.measure_unit_perc, R.integer.default_value_bfp, 0),
	BodyMassIndex(AdlMeasureModel.BodyMassIndexKgmq.id, R.drawable.ic_measure_bmi, R.string.measure_type_bmi_short,		    R.string.measure_type_bmi_short, R.string.measure_unit_kgmq, R.integer.default_value_bmi, 2),
	Auscultation(AdlMeasureModel.AuscultationAmp.id, R.drawable.ic_measure_aus, R.string.measure_type_aus,        R.string.measure_type_aus_short, R.string.measure_unit_default, R.integer.default_value_dum, 0, -9600.0F, 9600.0F, 9, 8),
	Avpu(AdlMeasureModel.AvpuN.id, R.drawable.ic_measure_avpu, R.string.metering_template_avpu,        R.string.metering_template_avpu_short, R.string.measure_unit_default, R.integer.default_value_dum, 0),
	PainScore(AdlMeasureModel.PainScoreN.id, R.drawable.ic_measure_pain, R.string.metering_template_pain,        R.string.metering_template_pain_short, R.string.measure_unit_default, R.integer.default_value_dum, 0)
	;

	/**
	 * The raw AdlMeasureModel id, used as the idMap key; if two constants shared an id, the later
	 * put in the static block would replace the earlier one.
	 */
	public final int id;
	/**
	 * The resource fields hold Android resource ids, not the resolved drawables, strings or
	 * integers, so a Context is needed to read them.
	 */
	public final int resIconId;
	public final int resLabelId;
	public final int resLabelShortId;
	public final int resUnitId;
	/**
	 * Points to an R.integer resource, so the default value itself is read from resources rather
	 * than stored here.
	 */
	public final int defaultValueId;
	public final int precision;
	/**
	 * The y range and label counts are used together; for example, Ekg spans -1.5F to 2.5F with 9
	 * y labels and 4 x labels.
	 */
	public final float yAxisMinimum;
	public final float yAxisMaximum;
	public final int yLabelsCount;
	public final int xLabelsCount;
	/**
	 * Only the thirteen-argument constructor takes divider and xLabelsSuffix directly, and no
	 * constant calls it, so each constant gets divider 1 and suffix "s".
	 */
	public final int divider;
	public final String xLabelsSuffix;

	/**
	 * Maps int ids to constants so lookups avoid a linear scan over values().
	 */
	private static final SparseArray<AdlMeasureModelView> idMap;
	static {
		// In an enum the static block runs after all constants are constructed, so values()
		// already holds every constant here.
		AdlMeasureModelView[] templateViews = AdlMeasureModelView.values();
		idMap = new SparseArray<>(templateViews.length);
		for (AdlMeasureModelView view : templateViews) {
			idMap.put(view.id, view);
		}
	}

	/**
	 * Full constructor; the others chain to it, so it is the single place where every field is
	 * assigned.
	 */
	AdlMeasureModelView(int id, int resIconId, int resLabelId, int resLabelShortId, int resUnitId, int defaultValueId, int precision, float yAxisMinimum, float yAxisMaximum, int yLabelsCount, int xLabelsCount, int divider, String xLabelsSuffix) {
		this.id = id;
		this.resIconId = resIconId;
		this.resLabelId = resLabelId;
		this.resLabelShortId = resLabelShortId;
		this.resUnitId = resUnitId;
		this.defaultValueId = defaultValueId;
		this.precision = precision;
		this.yAxisMinimum = yAxisMinimum;
		this.yAxisMaximum = yAxisMaximum;
		this.yLabelsCount = yLabelsCount;
		this.xLabelsCount = xLabelsCount;
		this.divider = divider;
		this.xLabelsSuffix = xLabelsSuffix;
	}

	/**
	 * Adds divider 1 and x-label suffix "s"; for example, Pef (0F to 900F, 10 y labels, 6 x
	 * labels) arrives here before reaching the full constructor.
	 */
	AdlMeasureModelView(int id, int resIconId, int resLabelId, int resLabelShortId, int resUnitId, int defaultValueId, int precision, float yAxisMinimum, float yAxisMaximum, int yLabelsCount, int xLabelsCount) {
		this(id, resIconId, resLabelId, resLabelShortId, resUnitId, defaultValueId, precision, yAxisMinimum, yAxisMaximum, yLabelsCount, xLabelsCount, 1, "s");
	}

	/**
	 * Adds 11 y labels and 6 x labels, then continues through the eleven-argument constructor, so
	 * HeartRate ends with 11, 6, divider 1 and "s".
	 */
	AdlMeasureModelView(int id, int resIconId, int resLabelId, int resLabelShortId, int resUnitId, int defaultValueId, int precision, float yAxisMinimum, float yAxisMaximum) {
		this(id, resIconId, resLabelId, resLabelShortId, resUnitId, defaultValueId, precision, yAxisMinimum, yAxisMaximum, 11, 6);
	}

	/**
	 * Passes a zero y range and zero label counts; BodyWeight ends with 0F, 0F, 0, 0, divider 1
	 * and "s".
	 */
	AdlMeasureModelView(int id, int resIconId, int resLabelId, int resLabelShortId, int resUnitId, int defaultValueId, int precision) {
		this(id, resIconId, resLabelId, resLabelShortId, resUnitId, defaultValueId, precision, 0F, 0F, 0, 0);
	}

	/**
	 * Never returns null: an id with no entry in idMap yields DummyMeasure, so callers can read
	 * its resource fields without a null check.
	 */
	public static AdlMeasureModelView fromId(int id){
		AdlMeasureModelView view = idMap.get(id);
		return view == null ? DummyMeasure : view;
	}
}
