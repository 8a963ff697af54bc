/*
 * Lists the kinds of measure with the short key each one is stored or sent under, and maps keys
 * back to constants through a static HashMap built once when the class is initialized.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import java.util.HashMap;

public enum AdlMeasureType {
  Ekg("ECG"),
  HeartRate("HRT"),
  HeartRateVariability("HRV"),
  OxygenPartialPressure("OXY"),
  BloodPressureSystolic("SYS"),
  BloodPressureDiastolic("DIA"),
  VentilationRate("BRT"),
  Temperature("TMP"),
  Glycemia("GLY"),
  BasalMetabolicRate("BMR"),
  BodyWeight("WEI"),
  BodyMassIndex("BMI"),
  BodyFat("BOF"),
  EnergyExpenditure("EEX"),
  Posture("POS"),
  LocationAccuracy("LAC"),
  Latitude("LAT"),
  Longitude("LON"),
  Altitude("ALT"),
  Speed("SPD"),
  Distance("DST"),
  AccelerationX("XAC"),
  AccelerationY("YAC"),
  AccelerationZ("ZAC"),
  AccelerationPeak("PAC"),
  Step("STP"),
  BatteryLevel("BAT"),
  Height("HEI"),
  Activity("ACT"),
  Inr("INR"),
  HomeDistance("HOME_DST"),
  Fev1("FEV1"),
  Fev6("FEV6"),
  Pef("PEF"),
  Fev1Fev6Ratio("F1F6"),
  Fef2575("FEF2575"),
  Creatinine("CREA"),
  Auscultation("AUS"),
  Ketone("KET"),
  Lactate("LCT"),
  UricAcid("UAC"),
  Cholesterol("CHOL"),
  Triglycerides("TGL"),
  EcgLead1("ECGL1"),
  EcgLead2("ECGL2"),
  EcgLead3("ECGL3"),
  EcgLead5("ECGL5"),
  File("FILE"),
  Pro2Item1("PRO2_ITEM1"),
  Pro2Item2Ap("PRO2_ITEM2-AP"),
  Pro2("PRO2"),
  Pro2Item2Rb("PRO2_ITEM2-RB"),
  Avpu("AVPU"),
  Mews("MEWS"),
  Pain("VDS"),
  Hemoglobin("HB"),
  GramsPerDecilitre("GDL");

  /**
   * Every constant has a distinct key, so each gets its own entry; a repeated key would let the
   * later constant overwrite the earlier one.
   */
  private static final HashMap<String, AdlMeasureType> map = new HashMap<>();

  static {
    for (AdlMeasureType type : AdlMeasureType.values()) {
      map.put(type.key, type);
    }
  }

  /**
   * Returns null for an unknown key or for null; matching is case-sensitive, so "HRT" gives
   * HeartRate but "hrt" gives null.
   */
  public static AdlMeasureType fromKey(String key) {
    return map.get(key);
  }

  public static String toKey(AdlMeasureType type) {
    return type.key;
  }

  AdlMeasureType(String key) {
    this.key = key;
  }

  public final String key;

  /**
   * Returning the key means concatenation writes HeartRate as "HRT", and
   * fromKey(String.valueOf(type)) gives back the same constant.
   */
  @Override
  public String toString() {
    return this.key;
  }
}
