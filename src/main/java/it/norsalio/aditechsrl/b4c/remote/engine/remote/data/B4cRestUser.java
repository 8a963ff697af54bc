/*
 * Immutable user profile that maps snake_case JSON keys such as first_name, last_name and dob onto
 * camelCase Java fields. The mapping is declared on both the fields and the constructor, so
 * reading and writing use the same keys.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class B4cRestUser {

  /**
   * uid is the only property not marked required: JSON without it still builds a user, with uid
   * null. All seven other keys must be present.
   */
  @JsonProperty("uid") public final Long uid;
  @JsonProperty(required = true, value = "aid") public final Long aid;
  @JsonProperty(required = true, value = "first_name") public final String firstName;
  @JsonProperty(required = true, value = "last_name") public final String lastName;
  @JsonProperty(required = true, value = "gender") public final String gender;
  /**
   * The dob key lands in birthDate as a raw string, with no date parsing.
   */
  @JsonProperty(required = true, value = "dob") public final String birthDate;
  /**
   * Height is a boxed Integer and weight a boxed Float, so weight can hold a fraction while height
   * holds whole numbers; both may be null if the JSON says null.
   */
  @JsonProperty(required = true, value = "height") public final Integer height;
  @JsonProperty(required = true, value = "weight") public final Float weight;

  @JsonCreator public B4cRestUser(@JsonProperty("uid") Long uid,
      @JsonProperty(required = true, value = "aid") Long aid,
      @JsonProperty(required = true, value = "first_name") String firstName,
      @JsonProperty(required = true, value = "last_name") String lastName,
      @JsonProperty(required = true, value = "gender") String gender,
      @JsonProperty(required = true, value = "dob") String birthDate,
      @JsonProperty(required = true, value = "height") Integer height,
      @JsonProperty(required = true, value = "weight") Float weight) {
    this.uid = uid;
    this.aid = aid;
    this.firstName = firstName;
    this.lastName = lastName;
    this.gender = gender;
    this.birthDate = birthDate;
    this.height = height;
    this.weight = weight;
  }
}
