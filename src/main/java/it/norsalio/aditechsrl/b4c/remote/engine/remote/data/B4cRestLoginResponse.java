/*
 * Immutable login result holding uid, aid, role and token. Jackson builds it through the annotated
 * constructor, which marks all four keys required.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class B4cRestLoginResponse {

  /**
   * These fields carry no annotations, so serialization uses the Java field names, which already
   * match the JSON keys. Because the id types are boxed, an explicit JSON null yields a null
   * field, while a missing key fails.
   */
  public final Long uid;
  public final Long aid;
  public final String role;
  public final String token;

  @JsonCreator public B4cRestLoginResponse(@JsonProperty(required = true, value = "uid") Long uid,
      @JsonProperty(required = true, value = "aid") Long aid,
      @JsonProperty(required = true, value = "role") String role,
      @JsonProperty(required = true, value = "token") String token) {
    this.uid = uid;
    this.aid = aid;
    this.role = role;
    this.token = token;
  }

  @Override public String toString() {
    return "RestLoginResponse{" +
        "uid: " + uid +
        ", aid: " + aid +
        ", role: " + role +
        ", token: " + token +
        "}";
  }
}
