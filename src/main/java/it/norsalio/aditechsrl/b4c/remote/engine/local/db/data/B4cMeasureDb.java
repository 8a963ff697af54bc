/*
 * Holds one measure row in flat form, with the time as a String and the device, metering template
 * and measure models as Integer ids next to the value String. Only id, sid and the sent flag can
 * change after construction; every other field is final.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.data;

public class B4cMeasureDb {

  public B4cMeasureDb(Long id, Long aid, String when, Integer measureModel, Long sid,
      Integer deviceModel, Integer meteringTemplate, String value) {
    this.id = id;
    this.aid = aid;
    this.when = when;
    this.measureModel = measureModel;
    this.sid = sid;
    this.deviceModel = deviceModel;
    this.meteringTemplate = meteringTemplate;
    this.value = value;
  }

  /**
   * Passes null for id, so a row built this way has no id until setId is called.
   */
  public B4cMeasureDb(Long aid, String when, Integer measureModel, Long sid, Integer deviceModel,
      Integer meteringTemplate, String value) {
    this(null, aid, when, measureModel, sid, deviceModel, meteringTemplate, value);
  }

  private Long id;
  public final Long aid;
  private Long sid;
  public final String when;
  public final Integer deviceModel;
  public final Integer meteringTemplate;
  public final Integer measureModel;
  public final String value;

  /**
   * Starts false for every new instance, including ones built with an id, so it must be set
   * explicitly.
   */
  private boolean sent = false;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public boolean isSent() {
    return sent;
  }

  public void setSent(boolean sent) {
    this.sent = sent;
  }

  public Long getSid() {
    return sid;
  }

  public void setSid(Long sid) {
    this.sid = sid;
  }
}
