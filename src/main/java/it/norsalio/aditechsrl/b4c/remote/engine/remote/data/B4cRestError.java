/*
 * Immutable error payload with a numeric code, a title and a description. Jackson builds it
 * through the annotated constructor, which requires all three keys.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class B4cRestError {

  /**
   * The field annotations repeat the constructor's key names, so serializing an error writes the
   * same keys it was read from.
   */
  @JsonProperty(required = true, value = "code") public final int code;
  @JsonProperty(required = true, value = "title") public final String title;
  @JsonProperty(required = true, value = "description") public final String description;

  @JsonCreator public B4cRestError(@JsonProperty(required = true, value = "code") int code,
      @JsonProperty(required = true, value = "title") String title,
      @JsonProperty(required = true, value = "description") String description) {
    this.code = code;
    this.title = title;
    this.description = description;
  }
}
