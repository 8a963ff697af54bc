/*
 * Defines each kind of metering as an enum constant that ties together a numeric id, a Kind, the
 * device models that can take it, and its mandatory and optional measure models. The constructor
 * copies the arrays into growable lists and derives the distinct endpoints from the meters. The
 * package-private add methods then keep meters and endpoints in step and keep the two measure
 * lists disjoint. Lookup by id goes through a static SparseArray filled once from values(), which
 * also backs Parcelable unparcelling, since only the id is written to a parcel. Because constants
 * are singletons, any change made through the add methods is seen by every user of that template.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel.Endpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum AdlMeteringTemplate implements Parcelable {
    /**
     * Ids must stay distinct: map keys templates by id, so a later constant with the same id would
     * replace the earlier one and fromId could never return it.
     */
    BloodPressure(1, Kind.Single,
            new AdlDeviceModel[]{AdlDeviceModel.Linktop_Hc03},
            new AdlMeasureModel[]{
                    AdlMeasureModel.BloodPressureDiastolicMmHg,
                    AdlMeasureModel.BloodPressureSystolicMmHg
            },
            new AdlMeasureModel[]{
                    AdlMeasureModel.HeartRateBpm
            }),
    PulseOximetry(2, Kind.Single,
            new AdlDeviceModel[]{AdlDeviceModel.Linktop_Hc03},
            new AdlMeasureModel[]{
                    AdlMeasureModel.OxygenPartialPressurePerc
            },
            new AdlMeasureModel[]{
                    AdlMeasureModel.HeartRateBpm
            }),
    BodyTemperature(3, Kind.Single,
            new AdlDeviceModel[]{AdlDeviceModel.Linktop_Hc03},
            new AdlMeasureModel[]{
                    AdlMeasureModel.TemperatureC
            }
    ),
    Electrocardiogram(4, Kind.Continuous,
            new AdlDeviceModel[]{AdlDeviceModel.Linktop_Hc03},
            new AdlMeasureModel[]{
                    AdlMeasureModel.EkgMvRaw,
                    AdlMeasureModel.HeartRateBpm,
                    AdlMeasureModel.VentilationRateBpm,
                    AdlMeasureModel.HeartRateVariabilityMs
            },
            AdlMeasureModel.EMPTY_ARRAY), // Optional measures
    Auscultation(5, Kind.Continuous,
            new AdlDeviceModel[]{AdlDeviceModel.SmarthoD2},
            new AdlMeasureModel[]{
                    AdlMeasureModel.AuscultationAmp
            }),
    /**
     * With no mandatory measures, hasMandatoryMeasure is false for every model here and everything
     * this template holds is optional.
     */
    EmoMonitoring(6, Kind.Synchronization,
            new AdlDeviceModel[]{AdlDeviceModel.Velveria_TD4216},
            AdlMeasureModel.EMPTY_ARRAY,    // Mandatory measures
            new AdlMeasureModel[]{          // Optional measures
                    AdlMeasureModel.GlycemiaMgdl,
                    AdlMeasureModel.HemoglobinGdl,
                    AdlMeasureModel.KetoneMmoll,
                    AdlMeasureModel.CholesterolMgdl,
                    AdlMeasureModel.LactateMmoll,
                    AdlMeasureModel.TriglyceridesMgdl,
                    AdlMeasureModel.UricAcidMgdl
            }),
    LungMonitoring(7, Kind.Single,
            new AdlDeviceModel[]{AdlDeviceModel.Vitalograph_LungMonitor4000},
            new AdlMeasureModel[]{
                    AdlMeasureModel.Fev1L,
                    AdlMeasureModel.Fev6L,
                    AdlMeasureModel.Fev1Fev6RatioN,
                    AdlMeasureModel.PefLmin,
                    AdlMeasureModel.Fef2575Lsec
            }),
    BodyComposition(8, Kind.Single,
            new AdlDeviceModel[]{AdlDeviceModel.Gima_WeightScale},
            new AdlMeasureModel[]{
                    AdlMeasureModel.BodyWeightKg
            },
            new AdlMeasureModel[]{
                    AdlMeasureModel.BodyFatPerc,
                    AdlMeasureModel.BodyMassIndexKgmq
            }),
    /**
     * The measure-only form leaves meters empty, so hasMeters is false, getEndpoints is empty and
     * matchingMeter returns null for Avpu and PainScore.
     */
    Avpu(9, Kind.Single,
            new AdlMeasureModel[]{AdlMeasureModel.AvpuN}),
    PainScore(10, Kind.Single,
            new AdlMeasureModel[]{AdlMeasureModel.PainScoreN})
    ;

	/**
	 * Reads back only the int that writeToParcel wrote and resolves it through fromId, so
	 * unparcelling yields the existing enum singleton; an unknown id throws
	 * IllegalArgumentException.
	 */
	public static final Parcelable.Creator<AdlMeteringTemplate> CREATOR = new Parcelable.Creator<AdlMeteringTemplate>() {
		public AdlMeteringTemplate createFromParcel(Parcel in) {
			return fromId(in.readInt());
        }

        public AdlMeteringTemplate[] newArray(int size) { return new AdlMeteringTemplate[size]; }
    };
    public static final AdlMeteringTemplate[] EMPTY_ARRAY = new AdlMeteringTemplate[0];

    /**
     * Keys are template ids; capacity is sized to the number of constants.
     */
    private static final SparseArray<AdlMeteringTemplate> map = new SparseArray<>(values().length);

    static {
        // Enum static initializers run after all constants are built, so values() is complete
        // here.
        for (AdlMeteringTemplate tmpl : AdlMeteringTemplate.values()) {
            map.put(tmpl.id, tmpl);
        }
    }

    public final Integer id;
    public final Kind kind;
	/**
	 * Grows through addMeter and is handed out directly by getMeters().
	 */
	private final List<AdlDeviceModel> meters;
	/**
	 * Distinct endpoints of the meters in first-seen order; built by fillEndpoints and extended
	 * only by addMeter.
	 */
	private final List<AdlDeviceModel.Endpoint> endpoints;
    /**
     * Kept disjoint from optionalMeasures by the add methods; getAllMeasures sorts both lists in
     * place.
     */
    private final List<AdlMeasureModel> mandatoryMeasures;
    private final List<AdlMeasureModel> optionalMeasures;

    AdlMeteringTemplate(int id, Kind kind,
						AdlDeviceModel[] meters,
                        AdlMeasureModel[] mandatoryMeasures,
                        AdlMeasureModel[] optionalMeasures) {
        this.id = id;
        this.kind = kind;
        // Copied into an ArrayList because Arrays.asList is fixed-size and addMeter must be able
        // to append.
        this.meters = new ArrayList<>(Arrays.asList(meters));
        // Must follow the meters assignment, since fillEndpoints reads meters. addMeter keeps
        // it in step with meters added later.
        this.endpoints = fillEndpoints();
        this.mandatoryMeasures  = new ArrayList<>(Arrays.asList(mandatoryMeasures));
        this.optionalMeasures   = new ArrayList<>(Arrays.asList(optionalMeasures));
    }

    /**
     * Four-argument form: the template gets no optional measures.
     */
    AdlMeteringTemplate(int id, Kind kind,
						AdlDeviceModel[] meters,
                        AdlMeasureModel[] mandatoryMeasures) {
        this(id, kind, meters, mandatoryMeasures, AdlMeasureModel.EMPTY_ARRAY);
    }

    AdlMeteringTemplate(int id, Kind kind,
                        AdlMeasureModel[] mandatoryMeasures) {
        this(id, kind, AdlDeviceModel.EMPTY_ARRAY, mandatoryMeasures, AdlMeasureModel.EMPTY_ARRAY);
    }

    /**
     * Ignores a meter already present; otherwise appends it and adds its endpoint only if no
     * earlier meter shares it. Returns this so calls can be chained.
     */
    AdlMeteringTemplate addMeter(AdlDeviceModel meter) {
        if (!meters.contains(meter)) {
        	meters.add(meter);
        	if (!endpoints.contains(meter.endpoint))
        		endpoints.add(meter.endpoint);
        }
        return this;
    }

    /**
     * Promotes a measure: if it was optional it is removed from that list first, so a model never
     * sits in both lists; a model already mandatory is left as is.
     */
    AdlMeteringTemplate addMandatoryMeasure(AdlMeasureModel measure) {
        if (!mandatoryMeasures.contains(measure)) {
            optionalMeasures.remove(measure);
            mandatoryMeasures.add(measure);
        }
        return this;
    }

    /**
     * Adds only a model found in neither list, so this call never downgrades a mandatory measure.
     */
    AdlMeteringTemplate addOptionalMeasure(AdlMeasureModel measure) {
        if (!optionalMeasures.contains(measure) && !mandatoryMeasures.contains(measure))
            optionalMeasures.add(measure);
        return this;
    }

    /**
     * Collects each meter's endpoint once, in meter order; two meters sharing an endpoint give one
     * entry, and no meters give an empty list.
     */
    private List<AdlDeviceModel.Endpoint> fillEndpoints() {
        List<AdlDeviceModel.Endpoint> epts = new ArrayList<>();

        AdlDeviceModel.Endpoint endpoint;
        for (AdlDeviceModel d : meters) {
            if (!epts.contains(endpoint = d.endpoint))
            epts.add(endpoint);
		}

        return epts;
	}

    /**
     * A null model yields false without reaching the lists.
     */
    public boolean hasMeasure(AdlMeasureModel model) {
        return model != null && (mandatoryMeasures.contains(model) || optionalMeasures.contains(model));
	}

    public boolean hasMandatoryMeasure(AdlMeasureModel model) {
        return model != null && mandatoryMeasures.contains(model);
	}

    public boolean isSingle() {
        return kind == Kind.Single;
	}

    public boolean isContinuous() {
        return kind == Kind.Continuous;
    }

    /**
     * Sum of both list sizes; for BloodPressure that is 2 mandatory + 1 optional = 3.
     */
    public int measuresCount() {
        return mandatoryMeasures.size() + optionalMeasures.size();
	}

    /**
     * Sorts both lists in place by enum ordinal, then returns a new list with mandatory measures
     * first and optional ones after, so callers may change the result freely.
     */
    public List<AdlMeasureModel> getAllMeasures() {
        List<AdlMeasureModel> models = new ArrayList<>(mandatoryMeasures.size() + optionalMeasures.size());
        Collections.sort(mandatoryMeasures);
        models.addAll(mandatoryMeasures);
        Collections.sort(optionalMeasures);
        models.addAll(optionalMeasures);
        return models;
    }

    /**
     * Starts from the fresh list of getAllMeasures, so the removal never touches the template;
     * with no arguments the full list comes back.
     */
    public List<AdlMeasureModel> getAllMeasuresExcept(AdlMeasureModel... exceptions) {
        List<AdlMeasureModel> models = getAllMeasures();
        models.removeAll(Arrays.asList(exceptions));
        return models;
	}

	// return a copy list of optional measures
    public List<AdlMeasureModel> getOptionalMeasures() {
    	return new ArrayList<>(optionalMeasures);
	}

    // return a copy list of mandatory measures, it's safe to modify it
    public ArrayList<AdlMeasureModel> getMandatoryMeasures() {
        return new ArrayList<>(mandatoryMeasures);
	}

    /**
     * Returns the template's own list, not a copy, so changes made through it alter the template
     * but not its endpoints list.
     */
    public List<AdlDeviceModel> getMeters() {
    	return meters;
	}

	/**
	 * Keeps meters whose endpoint is the same reference as the argument, in list order; an
	 * endpoint no meter uses gives an empty list.
	 */
	public List<AdlDeviceModel> getMeters(Endpoint endpoint) {
        List<AdlDeviceModel> m = new ArrayList<>();
        for (AdlDeviceModel device : meters) {
            if (device.endpoint == endpoint)
                m.add(device);
		}
        return m;
	}

    public boolean hasMeter(AdlDeviceModel device) {
        return hasMeters() && meters.contains(device);
    }

    public boolean hasMeters() {
        return !meters.isEmpty();
    }

    public List<Endpoint> getEndpoints() {
        return endpoints;
    }

    public boolean hasEndpoint(Endpoint endpoint) {
        return endpoints.contains(endpoint);
    }

    /**
     * True only when the template has exactly one endpoint and it is the given one; templates
     * without meters always give false.
     */
    public boolean singleEndpoint(Endpoint endpoint) {
        return endpoints.size() == 1 && hasEndpoint(endpoint);
    }

    /**
     * Returns the first meter, in list order, whose matches accepts the name, or null when none
     * does.
     */
    public AdlDeviceModel matchingMeter(String deviceName) {
        for (AdlDeviceModel m : meters) {
            if (m.matches(deviceName))
                return m;
		}
        return null;
	}
    
    /**
     * An id no constant uses throws IllegalArgumentException instead of returning null; a null id
     * fails with NullPointerException when it is unboxed for the SparseArray.
     */
    public static AdlMeteringTemplate fromId(Integer id) {
        AdlMeteringTemplate template = map.get(id);
        if (template == null)
            throw new IllegalArgumentException("The id " + id + "does not match any template.");
        return template;
    }
    
    @Override
    public String toString() {
        return "MeteringTemplate{" +
                "id: " + id +
                ", kind: " + kind +
				", meters: " + Arrays.toString(meters.toArray(AdlDeviceModel.EMPTY_ARRAY)) +
                ", mandatory measures: " + Arrays.toString(mandatoryMeasures.toArray(AdlMeasureModel.EMPTY_ARRAY)) +
                ", optional measures: " + Arrays.toString(optionalMeasures.toArray(AdlMeasureModel.EMPTY_ARRAY)) + "}";
    }

	@Override
	public int describeContents() { return 0; }

	/**
	 * Writes only the id; CREATOR restores the constant from it, so the id alone is what links a
	 * parcel to its template.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
	}

    // Kind

    public enum Kind {
        /**
         * Ids are stored as bytes, so each must fit in one; map widens them back to int keys.
         */
        Single(1), Continuous(2), Synchronization(3);

        private static final SparseArray<Kind> map = new SparseArray<>(values().length);
        static {
            for (Kind kind : Kind.values()) {
                map.put(kind.id, kind);
            }
        }

        public final byte id;

        Kind(int id) {
            this.id = (byte) id;
        }

        /**
         * Unlike AdlMeteringTemplate.fromId, an unknown id returns null from the SparseArray
         * rather than throwing.
         */
        public static Kind fromId(int id) {
            return map.get(id);
        }
    }
}
