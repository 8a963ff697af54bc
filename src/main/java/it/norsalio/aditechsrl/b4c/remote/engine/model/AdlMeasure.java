/*
 * Represents one measure with typed fields: a Joda DateTime for its time and enum constants for
 * the measure, device and metering template, with the value kept as a String. The three
 * constructors chain downward, filling null first for a missing sid and then for a missing id.
 * Only sid can change after construction.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.joda.time.DateTime;

public class AdlMeasure {
  /**
   * Shared zero-length array, so an empty result needs no new allocation.
   */
  public static final AdlMeasure[] EMPTY_ARRAY = new AdlMeasure[0];

  public AdlMeasure(
      Long id,
      Long aid,
      DateTime when,
      AdlMeasureModel measureModel,
      Long sid,
      AdlDeviceModel deviceModel,
      AdlMeteringTemplate meteringTemplate,
      String value) {
    this.id = id;
    this.aid = aid;
    this.when = when;
    this.measureModel = measureModel;
    this.sid = sid;
    this.deviceModel = deviceModel;
    this.meteringTemplate = meteringTemplate;
    this.value = value;
  }

  public AdlMeasure(Long aid,
                    DateTime when,
                    AdlMeasureModel measureModel,
                    Long sid,
                    AdlDeviceModel deviceModel,
                    AdlMeteringTemplate meteringTemplate,
                    String value) {
    this(null, aid, when, measureModel, sid, deviceModel, meteringTemplate, value);
  }

  public AdlMeasure(
      Long aid,
      DateTime when,
      AdlMeasureModel measureModel,
      AdlDeviceModel deviceModel,
      AdlMeteringTemplate meteringTemplate,
      String value) {
    this(aid, when, measureModel, null, deviceModel, meteringTemplate, value);
  }

  public final Long id;
  public final Long aid;
  private Long sid;
  public final DateTime when;
  public final AdlDeviceModel deviceModel;
  public final AdlMeteringTemplate meteringTemplate;
  public final AdlMeasureModel measureModel;
  public final String value;

  public Long getId() {
    return id;
  }

  public Long getSid() {
    return sid;
  }

  public void setSid(Long sid) {
    this.sid = sid;
  }

  /**
   * Needs a non-null meteringTemplate because it calls name() on it; deviceModel prints as its
   * constant name, for example Gima_WeightScale, since AdlDeviceModel does not override toString.
   */
  @Override
  public String toString() {
    return "Measure{" +
        "id:" + this.id +
        ", measureModel: " + this.measureModel +
        ", aid: " + this.aid +
        ", sid: " + this.sid +
        ", when: " + MmcTimeUtils.renderDateTime(this.when) +
        ", deviceModel: " + this.deviceModel +
        ", meteringTemplate: " + this.meteringTemplate.name() +
        ", value: " + this.value +
        "}";
  }
}
