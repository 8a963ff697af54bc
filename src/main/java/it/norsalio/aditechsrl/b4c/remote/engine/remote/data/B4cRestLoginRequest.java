package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

/**
 * Body of the login request: the account email and password, sent as given.
 */
public class B4cRestLoginRequest {

  /**
   * Both values are kept exactly as passed, with no check on either.
   */
  public final String email;
  public final String password;

  public B4cRestLoginRequest(String email, String password) {
    this.email = email;
    this.password = password;
  }
}
