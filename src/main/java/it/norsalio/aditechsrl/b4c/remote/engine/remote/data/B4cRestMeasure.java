/*
 * Immutable measure record; arrays of it form the body of B4cIMeasure.sendMeasures, and Jackson
 * can also read it back through the annotated constructor.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class B4cRestMeasure {

  /**
   * The fields are unannotated public fields, so they serialize under their own names, which equal
   * the constructor's JSON keys; a measure written out can therefore be read back by the same
   * constructor.
   */
  public final Long aid;
  public final Integer did;
  /**
   * Both timestamp and value are plain strings, so their format is left to whoever builds the
   * measure; nothing here parses or checks them.
   */
  public final String timestamp;
  public final Integer tid;
  public final String type;
  public final String unit;
  public final String codec;
  public final String value;

  /**
   * Every key is required, and the boxed types accept an explicit null, but a key that is absent
   * fails deserialization.
   */
  @JsonCreator public B4cRestMeasure(@JsonProperty(required = true, value = "aid") Long aid,
      @JsonProperty(required = true, value = "did") Integer did,
      @JsonProperty(required = true, value = "timestamp") String timestamp,
      @JsonProperty(required = true, value = "tid") Integer tid,
      @JsonProperty(required = true, value = "type") String type,
      @JsonProperty(required = true, value = "unit") String unit,
      @JsonProperty(required = true, value = "codec") String codec,
      @JsonProperty(required = true, value = "value") String value) {
    this.aid = aid;
    this.did = did;
    this.timestamp = timestamp;
    this.tid = tid;
    this.type = type;
    this.unit = unit;
    this.codec = codec;
    this.value = value;
  }

  @Override public String toString() {
    return "RestMeasure{" +
        "aid: " + aid +
        ", did: " + did +
        ", timestamp: " + timestamp +
        ", tid: " + tid +
        ", type: " + type +
        ", unit: " + unit +
        ", codec: " + codec +
        ", value: " + value +
        "}";
  }
}
