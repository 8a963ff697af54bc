package it.norsalio.aditechsrl.b4c.remote.engine.local.db.data;

/**
 * Persisted session PDF waiting for upload: value holds the file as Base64 and timestamp the
 * session start as a string.
 */
public class B4cFileDb {

  /**
   * The id is left null until the row is stored and setId is called.
   */
  public B4cFileDb(Long aid, Integer did, String timestamp, String value) {
    this.aid = aid;
    this.did = did;
    this.timestamp = timestamp;
    this.value = value;
  }

  private Long id;
  public final Long aid;
  /**
   * Unlike aid, did is an Integer; the DAO reads it back through an int cast.
   */
  public final Integer did;
  public final String timestamp;
  public final String value;

  public Long getId() {
    return id;
  }

  /**
   * The DAO calls this after reading each row.
   */
  public void setId(Long id) {
    this.id = id;
  }
}
