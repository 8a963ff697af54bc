/*
 * Defines the fixed catalogue of measure kinds. Each kind has its stored integer id, the type,
 * unit and codec triple used with the server, a display precision and an optional inclusive range
 * of valid values. A static table indexed by id is filled once when the class loads and serves
 * fromId, while fromParameters scans the constants in declaration order. Models pass between
 * Android components as a Parcelable that carries only the id.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Each measure the app stores: its id is the integer kept in the measure table, and type, unit and
 * codec are the keys sent to the server. Precisions and ranges follow AdlMeasureModelView.
 */
public enum AdlMeasureModel implements Parcelable {
  /**
   * Arguments are id, type, unit, codec and precision, then an optional minimum and maximum. The
   * two EKG models share type and unit and differ only by codec, which keeps every type, unit and
   * codec triple distinct.
   */
  EkgMvRaw(1, AdlMeasureType.Ekg, AdlMeasureUnit.Millivolts, AdlMeasureCodec.CompressedBase64, 1),
  EkgMv(2, AdlMeasureType.Ekg, AdlMeasureUnit.Millivolts, AdlMeasureCodec.Base64, 1),
  HeartRateBpm(3, AdlMeasureType.HeartRate, AdlMeasureUnit.BeatsPerMinute, AdlMeasureCodec.Int, 0),
  HeartRateVariabilityMs(4, AdlMeasureType.HeartRateVariability, AdlMeasureUnit.Milliseconds, AdlMeasureCodec.Int, 0),
  OxygenPartialPressurePerc(5, AdlMeasureType.OxygenPartialPressure, AdlMeasureUnit.Percentage, AdlMeasureCodec.Int, 0),
  BloodPressureSystolicMmHg(6, AdlMeasureType.BloodPressureSystolic, AdlMeasureUnit.MillimetresOfMercury, AdlMeasureCodec.Int, 0),
  BloodPressureDiastolicMmHg(7, AdlMeasureType.BloodPressureDiastolic, AdlMeasureUnit.MillimetresOfMercury, AdlMeasureCodec.Int, 0),
  VentilationRateBpm(8, AdlMeasureType.VentilationRate, AdlMeasureUnit.BreathsPerMinute, AdlMeasureCodec.Int, 0),
  TemperatureC(9, AdlMeasureType.Temperature, AdlMeasureUnit.CelsiusDegrees, AdlMeasureCodec.Double, 1),
  Fev1L(10, AdlMeasureType.Fev1, AdlMeasureUnit.Litres, AdlMeasureCodec.Float, 2),
  Fev6L(11, AdlMeasureType.Fev6, AdlMeasureUnit.Litres, AdlMeasureCodec.Float, 2),
  Fev1Fev6RatioN(12, AdlMeasureType.Fev1Fev6Ratio, AdlMeasureUnit.DimensionlessNumber, AdlMeasureCodec.Float, 2),
  PefLmin(13, AdlMeasureType.Pef, AdlMeasureUnit.LitresPerMinute, AdlMeasureCodec.Int, 0),
  Fef2575Lsec(14, AdlMeasureType.Fef2575, AdlMeasureUnit.LitresPerSecond, AdlMeasureCodec.Float, 2),
  /**
   * Bounds are inclusive: a glycemia of 700 is accepted and 700.5 is out of range.
   */
  GlycemiaMgdl(15, AdlMeasureType.Glycemia, AdlMeasureUnit.MilligramsPerDecilitre, AdlMeasureCodec.Int, 0, 0, 700),
  KetoneMmoll(16, AdlMeasureType.Ketone, AdlMeasureUnit.MillimolesPerLitre, AdlMeasureCodec.Double, 1, 0, 10),
  CholesterolMgdl(17, AdlMeasureType.Cholesterol, AdlMeasureUnit.MilligramsPerDecilitre, AdlMeasureCodec.Int, 0, 100, 400),
  LactateMmoll(18, AdlMeasureType.Lactate, AdlMeasureUnit.MillimolesPerLitre, AdlMeasureCodec.Double, 1, 0, 22),
  UricAcidMgdl(19, AdlMeasureType.UricAcid, AdlMeasureUnit.MilligramsPerDecilitre, AdlMeasureCodec.Int, 0, 2, 20),
  TriglyceridesMgdl(20, AdlMeasureType.Triglycerides, AdlMeasureUnit.MilligramsPerDecilitre, AdlMeasureCodec.Int, 0, 50, 600),
  HemoglobinGdl(21, AdlMeasureType.Hemoglobin, AdlMeasureUnit.GramsPerDecilitre, AdlMeasureCodec.Double, 0, 0, 26),
  BodyWeightKg(22, AdlMeasureType.BodyWeight, AdlMeasureUnit.Kilograms, AdlMeasureCodec.Double, 1),
  BodyFatPerc(23, AdlMeasureType.BodyFat, AdlMeasureUnit.Percentage, AdlMeasureCodec.Double, 0),
  BodyMassIndexKgmq(24, AdlMeasureType.BodyMassIndex, AdlMeasureUnit.KilogramsPerSquaredMeters, AdlMeasureCodec.Double, 2),
  AuscultationAmp(25, AdlMeasureType.Auscultation, AdlMeasureUnit.Amplitude, AdlMeasureCodec.Base64, 0),
  AvpuN(26, AdlMeasureType.Avpu, AdlMeasureUnit.DimensionlessNumber, AdlMeasureCodec.Int, 0),
  PainScoreN(27, AdlMeasureType.Pain, AdlMeasureUnit.DimensionlessNumber, AdlMeasureCodec.Int, 0);

  /**
   * Shared zero-length array for places that need an empty array of models without allocating one.
   */
  public static final AdlMeasureModel[] EMPTY_ARRAY = new AdlMeasureModel[0];
  public static final Parcelable.Creator<AdlMeasureModel> CREATOR = new AdlMeasureModelCreator();

  /**
   * Sized to the number of constants. The static block below fills it once all constants exist; an
   * enum constructor cannot do this, because it may not touch non-constant static fields.
   */
  private static final SparseArray<AdlMeasureModel> map = new SparseArray<>(values().length);

  static {
    for (AdlMeasureModel model : AdlMeasureModel.values()) {
      // Ids are distinct, so no entry overwrites another; a repeated id would leave only the later
      // constant reachable through fromId.
      map.put(model.id, model);
    }
  }

  public final int id;
  public final AdlMeasureType type;
  public final AdlMeasureUnit unit;
  public final AdlMeasureCodec codec;
  /**
   * Number of decimal digits the measure is shown with, for example 2 for the litre readings.
   */
  public final int precision;
  private final double minimum;
  private final double maximum;

  AdlMeasureModel(int id, AdlMeasureType type, AdlMeasureUnit unit, AdlMeasureCodec codec, int precision,
      double minimum, double maximum) {
    this.id = id;
    this.type = type;
    this.unit = unit;
    this.codec = codec;
    this.precision = precision;
    this.minimum = minimum;
    this.maximum = maximum;
  }

  /**
   * A model built without bounds accepts every value.
   */
  AdlMeasureModel(int id, AdlMeasureType type, AdlMeasureUnit unit, AdlMeasureCodec codec, int precision) {
    // Infinite bounds make valueOutOfRange return false for every finite value.
    this(id, type, unit, codec, precision, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
  }

  /**
   * True when the value lies outside the inclusive range the meter can measure.
   */
  public boolean valueOutOfRange(double value) {
    // NaN fails both comparisons, so it is never reported as out of range.
    return value < minimum || value > maximum;
  }

  /**
   * Returns null for a null or unknown id.
   */
  public static AdlMeasureModel fromId(Integer id) {
    if (id == null) {
      return null;
    }
    // SparseArray.get returns null for a key that is absent, such as 0 or 28.
    return map.get(id);
  }

  /**
   * Returns null when no model has this type, unit and codec.
   */
  public static AdlMeasureModel fromParameters(AdlMeasureType type, AdlMeasureUnit unit, AdlMeasureCodec codec) {
    for (AdlMeasureModel model : AdlMeasureModel.values()) {
      // Enum constants are singletons, so == is enough. When any argument is null, no model
      // matches and null is returned.
      if (model.type == type && model.unit == unit && model.codec == codec) {
        return model;
      }
    }
    return null;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the content flags are 0.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The parcel carries a single int, the id, which fromId maps back to its constant.
    dest.writeInt(id);
  }
}
