/*
 * Holds a vitals record whose id and user id are ints, with the readings nested in a VitalsDesc;
 * unknown JSON keys are ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "user_id",
        "created",
        "vitals_desc"
})

public class Vitals {

  // Primitive ints are never null, so these are always serialized and default to 0 when the JSON
  // omits them.
  @JsonProperty("id")
  public int id;
  @JsonProperty("user_id")
  public int userId;
  @JsonProperty("created")
  public String created;

  @JsonProperty("vitals_desc")
  public VitalsDesc vitalsDesc;


}
