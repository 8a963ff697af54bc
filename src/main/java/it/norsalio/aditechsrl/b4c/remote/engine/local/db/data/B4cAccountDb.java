package it.norsalio.aditechsrl.b4c.remote.engine.local.db.data;

/**
 * Persisted row of the signed-in account; username and password hold the stored (possibly
 * encrypted) credentials and role holds the role id.
 */
public class B4cAccountDb {

  /**
   * The id is left null until the row is stored and setId is called.
   */
  public B4cAccountDb(String username, String password, String role, Long uid, Long aid,
      String token) {
    this.username = username;
    this.password = password;
    this.role = role;
    this.uid = uid;
    this.aid = aid;
    this.token = token;
  }

  /**
   * The id is the only field that can change after construction.
   */
  private Long id;
  public final String username;
  public final String password;
  public final String role;
  public final Long uid;
  public final Long aid;
  /**
   * Unlike the other fields, token is readable only through getToken.
   */
  private final String token;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getToken() {
    return token;
  }
}
