/*
 * Holds a session record with its metering template and device model as Integer ids and its start
 * and end times as Strings. The id and both times can be set after construction, so they can be
 * filled in or changed after creation, while aid, template and device stay final.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.data;

public class B4cSessionDb {

  /**
   * Passes null for id, leaving it unset until setId is called.
   */
  public B4cSessionDb(Long aid, Integer meteringTemplate, Integer deviceModel, String whenStart,
      String whenEnd) {
    this(null, aid, meteringTemplate, deviceModel, whenStart, whenEnd);
  }

  public B4cSessionDb(Long id, Long aid, Integer meteringTemplate, Integer deviceModel,
      String whenStart, String whenEnd) {
    this.id = id;
    this.aid = aid;
    this.meteringTemplate = meteringTemplate;
    this.deviceModel = deviceModel;
    this.whenStart = whenStart;
    this.whenEnd = whenEnd;
  }

  private Long id;
  public final Long aid;
  public final Integer meteringTemplate;
  public final Integer deviceModel;
  private String whenStart;
  private String whenEnd;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getWhenStart() {
    return whenStart;
  }

  public void setWhenStart(String whenStart) {
    this.whenStart = whenStart;
  }

  public String getWhenEnd() {
    return whenEnd;
  }

  public void setWhenEnd(String whenEnd) {
    this.whenEnd = whenEnd;
  }
}
