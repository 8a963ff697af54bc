/*
 * Lists the encodings a measure value can use, each with a numeric id and a short key, and indexes
 * them in two static maps so a codec can be looked up by either one.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum AdlMeasureCodec {
  Int(1, "int"),
  Float(2, "float"),
  Double(3, "double"),
  Base64(4, "b64"),
  CompressedBase64(5, "c64");

  private static final SparseArray<AdlMeasureCodec> idMap = new SparseArray<>(values().length);
  private static final Map<String, AdlMeasureCodec> keyMap = new HashMap<>(values().length);

  static {
    for (AdlMeasureCodec type : AdlMeasureCodec.values()) {
      idMap.put(type.id, type);
      keyMap.put(type.key, type);
    }
  }

  public static AdlMeasureCodec fromKey(String key) {
    if (key == null) {
      return null;
    }
    return keyMap.get(key);
  }

  /**
   * An id with no codec, such as 0 or 6, gets null from SparseArray.get.
   */
  public static AdlMeasureCodec fromId(int id) {
    return idMap.get(id);
  }

  /**
   * Throws NullPointerException for a null argument, unlike fromKey.
   */
  public static int toId(AdlMeasureCodec type) {
    return type.id;
  }

  AdlMeasureCodec(int id, String key) {
    this.id = id;
    this.key = key;
  }

  public final int id;
  public final String key;
}
