/*
 * Lists the units a measure value can carry, each with the key it is stored under, and resolves
 * keys back to units through a static map filled at class initialization.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import java.util.HashMap;

public enum AdlMeasureUnit {
  DimensionlessNumber("NUM"),
  BeatsPerMinute("BPM"),
  MilligramsPerDecilitre("MGDL"),
  CelsiusDegrees("CEL"),
  MetresPerSecond("MSEC"),
  Percentage("PERC"),
  MillimetresOfMercury("MMHG"),
  Kilocalories("KCAL"),
  Metres("MET"),
  BreathsPerMinute("ACM"),
  ArcDegrees("DEG"),
  Millivolts("MVT"),
  StandardGravity("G"),
  Milliseconds("MS"),
  Kilograms("KG"),
  Centimeters("CM"),
  KilogramsPerSquaredMeters("KGMQ"),
  /**
   * This key is lowercase and lookup is case-sensitive, so fromKey("m") gives Minutes while
   * fromKey("M") gives null.
   */
  Minutes("m"),
  Litres("L"),
  LitresPerSecond("LSEC"),
  LitresPerMinute("LMIN"),
  Amplitude("AMP"),
  MillimolesPerLitre("MMOLL"),
  ByteStream("BYTESTREAM"),
  GramsPerDecilitre("GDL");

  private static final HashMap<String, AdlMeasureUnit> map = new HashMap<>();

  static {
    for (AdlMeasureUnit type : AdlMeasureUnit.values()) {
      map.put(type.key, type);
    }
  }

  public static AdlMeasureUnit fromKey(String key) {
    return map.get(key);
  }

  public static String toKey(AdlMeasureUnit type) {
    return type.key;
  }

  AdlMeasureUnit(String key) {
    this.key = key;
  }

  public final String key;

  /**
   * Printing a unit writes its key, so Kilograms appears as "KG".
   */
  @Override
  public String toString() {
    return this.key;
  }
}
