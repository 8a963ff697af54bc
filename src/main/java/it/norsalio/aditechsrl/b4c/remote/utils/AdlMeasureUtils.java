/*
 * Converts ECG sample arrays to and from Base64 text, and formats, splits and aggregates measure
 * values held as decimal strings. Plain Base64 packs each short as two little-endian bytes. The
 * compressed codec falls back to that plain form whenever its encoder or decoder yields null, so
 * data written by either path can be read back. The value helpers switch between the device
 * locale's decimal separator and the US dot. The template helpers pick the measures that share a
 * when value with a mandatory measure, and calcMews adds up points from the most recent vital
 * signs found across templates.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import android.text.TextUtils;
import android.util.Base64;

import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureCodec;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.codec.EcgDecoder;
import it.norsalio.aditechsrl.b4c.remote.engine.model.codec.EcgEncoder;
import it.norsalio.mmc.core.util.MmcMathUtils;
import it.norsalio.mmc.core.util.MmcUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteOrder;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

public class AdlMeasureUtils {

  /**
   * Separator symbols of the default locale, read once when the class loads; a later change of
   * locale is not seen here.
   */
  public static final DecimalFormatSymbols LOCALE_SYMBOLS_FORMATTER =
      DecimalFormatSymbols.getInstance();

  public static final DecimalFormatSymbols US_SYMBOLS_FORMATTER =
      DecimalFormatSymbols.getInstance(Locale.US);

  /**
   * One encoder and one decoder are shared by every caller of the static methods.
   */
  private static final EcgEncoder encoder = new EcgEncoder();

  private static final EcgDecoder decoder = new EcgDecoder();

  /**
   * Any codec other than the two handled here logs a warning and returns null.
   */
  public static String encodeEcg(AdlMeasureCodec codec, short[] data) {

    switch (codec) {

      case Base64:
        return Base64.encodeToString(MmcUtils.shortArrayToByteArray(data, ByteOrder.LITTLE_ENDIAN), Base64.NO_WRAP);

      case CompressedBase64:
        byte[] ciphertext = encoder.encode(data, 0, data.length);
        // When the encoder returns null, the method calls itself with plain Base64, so the caller
        // still gets text, only uncompressed.
        if (ciphertext == null) return encodeEcg(AdlMeasureCodec.Base64, data);
        return android.util.Base64.encodeToString(ciphertext, android.util.Base64.NO_WRAP);

      default:

        Timber.w("Unsupported codec %s", codec);
    }

    return null;
  }

  /**
   * Takes samples already wrapped as plain Base64 (see unwrap) and re-encodes them with the given
   * codec; null or empty input returns null.
   */
  public static String encodeEcg(AdlMeasureCodec codec, String data) {

    if (TextUtils.isEmpty(data)) return null;

    return encodeEcg(codec, unwrap(Objects.requireNonNull(data)));
  }

  public static short[] decodeEcg(AdlMeasureCodec codec, String data) {

    short[] decoded = null;

    switch (codec) {

      case Base64:
        decoded =
            MmcUtils.byteArrayToShortArray(Base64.decode(data, Base64.NO_WRAP), ByteOrder.LITTLE_ENDIAN);
        break;

      case CompressedBase64:
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        decoded = decoder.decode(bytes, 0, bytes.length);
        // A null result from the decoder makes the same text be read as plain Base64, which
        // matches the fallback in encodeEcg.
        if (decoded == null) decoded = decodeEcg(AdlMeasureCodec.Base64, data);
        break;

      default:

        Timber.w("Unsupported codec %s", codec);
    }

    return decoded;
  }

  // Wrap a short array into a base64 string
  public static String wrap(short[] values) {
    return Base64.encodeToString(MmcUtils.shortArrayToByteArray(values, ByteOrder.LITTLE_ENDIAN), Base64.NO_WRAP);
  }

  // Unwrap a base64 into a short array
  public static short[] unwrap(String data) {
    return MmcUtils.byteArrayToShortArray(Base64.decode(data, Base64.NO_WRAP), ByteOrder.LITTLE_ENDIAN);
  }


    /*
    Converts the locale decimal separator to the US one,
    for example: "60,5" to "60.5"
     */
    public static String getUsFormattedValue(String data) {
        char sep = LOCALE_SYMBOLS_FORMATTER.getDecimalSeparator();
        char uSep = US_SYMBOLS_FORMATTER.getDecimalSeparator();
        return data.replace(sep, uSep);
    }

    /*
    Converts the US decimal separator to the locale one,
    for example: "60.5" to "60,5"
     */

    public static String getLocaleFormattedValue(String data) {
        char sep = LOCALE_SYMBOLS_FORMATTER.getDecimalSeparator();
        char uSep = US_SYMBOLS_FORMATTER.getDecimalSeparator();
        return data.replace(uSep, sep);
    }




  /**
   * A null model maps to precision -1, which the int overload turns into a null result.
   */
  public static String showValue(String data, AdlMeasureModel measureModel) {
    return showValue(data, measureModel == null ? -1 : measureModel.precision);
  }

  public static String showValue(AdlMeasure measure) {
    if (measure == null) return null;
    return showValue(measure.value, measure.measureModel);
  }

  /**
   * data must use a dot separator because BigDecimal parses it. Precision 0 truncates toward zero
   * through intValue, so "60.7" gives "60". Higher precision rounds half up, so "60.25" at
   * precision 1 gives "60.3", shown as "60,3" in a comma locale. Empty data or a negative
   * precision gives null.
   */
  public static String showValue(String data, int precision) {

    if (TextUtils.isEmpty(data)) return null;
    if (precision < 0) return null;
    if (precision == 0)
      return String.valueOf(new BigDecimal(data).intValue());

    String value =
        new BigDecimal(data).setScale(precision, RoundingMode.HALF_UP).toString();

    return getLocaleFormattedValue(value);

  }

  public static int[] splitNumber(Number data) {

    if (data == null) return null;
    return splitNumber(data.toString());
  }

  /**
   * The text is normalised to a dot first, then the integer and fractional parts are parsed as
   * separate ints: "60,5" in a comma locale gives {60, 5} and "12.50" gives {12, 50}. With no
   * fraction the second slot stays 0.
   */
  public static int[] splitNumber(String data) {

    if (TextUtils.isEmpty(data)) return null;
    int[] values = new int[2];

    String parts[] =
        getUsFormattedValue(Objects.requireNonNull(data)).split("\\.");
    values[0] = Integer.parseInt(parts[0]);
    if (parts.length > 1) values[1] = Integer.parseInt(parts[1]);
    return values;
  }

  public static AdlMeasure[] measuresOfTemplate(
      AdlMeteringTemplate template, AdlMeasure[] measures) {

    if (template == null || measures == null || measures.length == 0) return null;

    // First pass collects the when value of each measure whose model is mandatory for the
    // template; the linked set drops repeats and keeps first-seen order.
    LinkedHashSet<Object> mshWhens = new LinkedHashSet<>();
    for (AdlMeasure m : measures)
      if (template.hasMandatoryMeasure(m.measureModel)) mshWhens.add(m.when);

    // If no measure is mandatory for the template, the result is null rather than an empty array.
    if (mshWhens.isEmpty()) return null;

    List<AdlMeasure> measureList = new ArrayList<>();
    // Second pass keeps every measure, mandatory or not, whose when value was collected, in input
    // order.
    for (AdlMeasure m : measures) if (mshWhens.contains(m.when)) measureList.add(m);

    return measureList.toArray(AdlMeasure.EMPTY_ARRAY);
  }

  /**
   * Passes the raw value strings to the shared average helper; null or empty input returns null.
   */
  public static Number calcAvg(AdlMeasure[] measures) {

    if (measures == null || measures.length == 0) return null;
    String[] values = new String[measures.length];
    for (int i = 0; i < measures.length; i++) values[i] = measures[i].value;
    return MmcMathUtils.getAverage(values);
  }

  public static Number calcMews(B4cMeasureTemplate[] measures) {

    if (measures == null || measures.length == 0) return null;

    // Arrays.asList is backed by the given array, so this sort also reorders the caller's array by
    // timestamp.
    List<B4cMeasureTemplate> mshTemplateList = Arrays.asList(measures);
    mshTemplateList.sort(Comparator.comparing(m -> m.timestamp));
    EnumMap<AdlMeasureModel, String> rtm = new EnumMap<>(AdlMeasureModel.class);
    // Templates are applied oldest first, so for a model found in several templates the newest
    // value overwrites the older ones.
    for (B4cMeasureTemplate t : mshTemplateList) rtm.putAll(t.getValues());

    // A score is computed only when all four of these vitals are present; otherwise the method
    // returns null. AvpuN is optional.
    if (rtm.containsKey(AdlMeasureModel.BloodPressureSystolicMmHg)
        && rtm.containsKey(AdlMeasureModel.HeartRateBpm)
        && rtm.containsKey(AdlMeasureModel.VentilationRateBpm)
        && rtm.containsKey(AdlMeasureModel.TemperatureC)) {
      int mews = 0;

      // Systolic pressure must parse as an int. Points: 200 or more gives 2, 81 to 100 gives 1, 71
      // to 80 gives 2, 70 or less gives 3, and 101 to 199 adds nothing.
      int value = Integer.parseInt(Objects.requireNonNull(rtm.get(AdlMeasureModel.BloodPressureSystolicMmHg)));
      if (value >= 200) {
        mews = mews + 2;
      } else if (value <= 100 && value >= 81) {
        mews = mews + 1;
      } else if (value <= 80 && value >= 71) {
        mews = mews + 2;
      } else if (value <= 70) {
        mews = mews + 3;
      }

      value = Integer.parseInt(Objects.requireNonNull(rtm.get(AdlMeasureModel.HeartRateBpm)));
      if (value >= 130) {
        mews = mews + 3;
      } else if (value <= 129 && value >= 111) {
        mews = mews + 2;
      } else if (value <= 110 && value >= 101) {
        mews = mews + 1;
      } else if (value <= 100 && value >= 51) {
        mews = mews + 0;
      } else if (value <= 50 && value >= 41) {
        mews = mews + 1;
      } else if (value <= 40) {
        mews = mews + 2;
      }

      // Ventilation rate is parsed as a double, and each band is closed at its lower bound, so
      // 20.5 scores 1 and 21 scores 2.
      double ventilationRate = Double.parseDouble(Objects.requireNonNull(rtm.get(AdlMeasureModel.VentilationRateBpm)));
      if (ventilationRate >= 30) {
        mews = mews + 3;
      } else if (ventilationRate < 30 && ventilationRate >= 21) {
        mews = mews + 2;
      } else if (ventilationRate < 21 && ventilationRate >= 15) {
        mews = mews + 1;
      } else if (ventilationRate < 15 && ventilationRate >= 9) {
        mews = mews + 0;
      } else if (ventilationRate < 9) {
        mews = mews + 2;
      }

      double temperature = Double.parseDouble(Objects.requireNonNull(rtm.get(AdlMeasureModel.TemperatureC)));
      // Temperature adds 2 when it is outside the range from 35 inclusive to 38.5 exclusive.
      if (temperature >= 38.5 || temperature < 35) {
        mews = mews + 2;
      }

      int avpu = 0;
      // An AvpuN value is added as it is; a missing or empty one counts as 0. Example: systolic 90
      // (1), heart rate 115 (2), ventilation 22 (2), temperature 37 (0) and no AvpuN give 5.
      String avpun = rtm.get(AdlMeasureModel.AvpuN);
      if (!TextUtils.isEmpty(avpun)) avpu = Integer.parseInt(avpun);
      mews = mews + avpu;
      return mews;
    }
    return null;
  }
}
