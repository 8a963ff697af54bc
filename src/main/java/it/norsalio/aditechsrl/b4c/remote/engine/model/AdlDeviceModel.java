/*
 * Lists each supported device as an enum constant with a numeric id, display name, brand,
 * connection endpoint, type, a compiled name pattern, a sample rate, an optional serial and the
 * measures it produces. A static block indexes every constant by id and by name, so fromId and
 * fromName can turn stored or displayed values back into a constant, while toId gives the Integer
 * form. matches tests a string against one constant's pattern.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import android.text.TextUtils;
import android.util.SparseArray;

import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public enum AdlDeviceModel {
  /**
   * The 512 is samplesPerSecond, taken by the constructor that has an int before the measures;
   * constants without that int get 1 and a null serial.
   */
  Linktop_Hc03(116, "ADiBox Hc03", Brand.Linktop, Endpoint.BluetoothLE, Type.Multiparametric, "^HC02-(.*)$", 512,
      AdlMeasureModel.BloodPressureSystolicMmHg,
      AdlMeasureModel.BloodPressureDiastolicMmHg,
      AdlMeasureModel.OxygenPartialPressurePerc,
      AdlMeasureModel.HeartRateBpm,
      AdlMeasureModel.TemperatureC,
      AdlMeasureModel.EkgMv,
      AdlMeasureModel.VentilationRateBpm,
      AdlMeasureModel.HeartRateVariabilityMs
  ),
  Vitalograph_LungMonitor4000(202, "Vitalograph Lung Monitor BT 4000", Brand.Vitalograph, Endpoint.BluetoothLE, Type.Spirometer, "^LUNG_\\d*$",
      AdlMeasureModel.Fev1L,
      AdlMeasureModel.Fev6L,
      AdlMeasureModel.Fev1Fev6RatioN,
      AdlMeasureModel.PefLmin,
      AdlMeasureModel.Fef2575Lsec
  ),
  Velveria_TD4216(180, "ADiEmo TD4216", Brand.Velveria, Endpoint.BondedDevices, Type.EmoMonitor, "^VELVERIA (TD4216).*$",
      AdlMeasureModel.GlycemiaMgdl,
      AdlMeasureModel.KetoneMmoll,
      AdlMeasureModel.CholesterolMgdl,
      AdlMeasureModel.LactateMmoll,
      AdlMeasureModel.UricAcidMgdl,
      AdlMeasureModel.TriglyceridesMgdl
  ),
  SmarthoD2(348, "ADiSteth", Brand.Mintti, Endpoint.BluetoothLE,	Type.Stethoscope, "^Mintti$", AdlMeasureModel.AuscultationAmp),
  Gima_WeightScale(401, "GimaFit", Brand.Gima, Endpoint.BluetoothLE, Type.WeightScale, "^GBF-2008-B$",
      AdlMeasureModel.BodyWeightKg,
      AdlMeasureModel.BodyFatPerc,
      AdlMeasureModel.BodyMassIndexKgmq
  );

  public static final String MATCH_ANY = ".*";
  public static final AdlDeviceModel[] EMPTY_ARRAY = new AdlDeviceModel[0];
  /**
   * Both indexes are sized to the number of constants and filled by the static block below, which
   * runs after every constant has been built; a later constant with a repeated id or name would
   * replace the earlier one in its index.
   */
  private static final SparseArray<AdlDeviceModel> sparseArray = new SparseArray<>(values().length);
  private static final Map<String, AdlDeviceModel> map = new HashMap<>(values().length);

  static {
    for (AdlDeviceModel adlDeviceModel : AdlDeviceModel.values()) {
      sparseArray.put(adlDeviceModel.id, adlDeviceModel);
      map.put(adlDeviceModel.name, adlDeviceModel);
    }
  }

  public enum Brand {
    Bewell("Bewell"),
    Linktop("Linktop"),
    Mintti("Mintti"),
    Velveria("Velveria"),
    Vitalograph("Vitalograph"),
    Gima("Gima");

    public final String key;

    Brand(String key) { this.key = key; }
  }

  public enum Endpoint {
    BondedDevices("BND"),
    Bluetooth("BT2"),
    BluetoothLE("BT4");

    public final String key;

    Endpoint(String key) { this.key = key; }
  }

  public enum Type {
    Multiparametric,
    Spirometer,
    Stethoscope,
    EmoMonitor,
    WeightScale
  }

  public final int id;
  public final String name;
  public final Brand brand;
  public final Endpoint endpoint;
  public final Type type;
  public final Pattern pattern;
  public final int samplesPerSecond;
  public final String serial;
  public final List<AdlMeasureModel> measures;

  AdlDeviceModel(int id, String name, Brand brand, Endpoint endpoint, Type type, String regEx, int samplesPerSecond, String serial, AdlMeasureModel ... measures) {
    this.id = id;
    this.name = name;
    this.brand = brand;
    this.endpoint = endpoint;
    this.type = type;
    // DOTALL lets . also match line terminators, so in "^HC02-(.*)$" the group takes any suffix,
    // even one containing a newline.
    this.pattern = Pattern.compile(regEx, Pattern.DOTALL);
    this.samplesPerSecond = samplesPerSecond;
    this.serial = serial;
    // Arrays.asList returns a fixed-size list backed by the varargs array, so add or remove on
    // measures throws UnsupportedOperationException.
    this.measures = Arrays.asList(measures);
  }
  AdlDeviceModel(int id, String name, Brand brand, Endpoint endpoint, Type type, String regEx, int samplesPerSecond, AdlMeasureModel ... measures) {
    this(id, name, brand, endpoint, type, regEx, samplesPerSecond, null, measures);
  }
  AdlDeviceModel(int id, String name, Brand brand, Endpoint endpoint, Type type, String regEx, AdlMeasureModel ... measures) {
    this(id, name, brand, endpoint, type, regEx, 1, null, measures);
  }

  /**
   * The argument is the text tested against this constant's pattern; a null argument returns false
   * without calling MmcStringUtils.matches.
   */
  public boolean matches(String regex) {
    return (regex != null) && MmcStringUtils.matches(regex, this.pattern);
  }

  public boolean hasMeasure(AdlMeasureModel measure) {
    return this.measures.contains(measure);
  }

  /**
   * Endpoint declares only these three values, so every constant returns true while that stays so.
   */
  public boolean isBluetooth() {
    return (this.endpoint == Endpoint.BondedDevices) || (this.endpoint == Endpoint.Bluetooth) || (this.endpoint == Endpoint.BluetoothLE);
  }

  /**
   * SparseArray.get returns null for an id it does not hold, so fromId(999) yields null, as does a
   * null argument, while fromId(401) yields Gima_WeightScale.
   */
  public static AdlDeviceModel fromId(Integer id) {
    if (id == null) {
      return null;
    }
    return sparseArray.get(id);
  }

  public static Integer toId(AdlDeviceModel deviceModel) {
    if (deviceModel == null) {
      return null;
    }
    return deviceModel.id;
  }

  /**
   * TextUtils.isEmpty treats null and "" alike, and both return null; the lookup is exact and
   * case-sensitive, so "GimaFit" resolves but "gimafit" does not.
   */
  public static AdlDeviceModel fromName(String name) {
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    return map.get(name);
  }
}
