/*
 * Holds one vitals record: id, user id and created as strings, with the measurements nested in a
 * VitalsDesc; unknown JSON keys are ignored.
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
public class Vital {

  @JsonProperty("id")
  public String id;
  @JsonProperty("user_id")
  public String userId;
  @JsonProperty("created")
  public String created;
  // Parsed from the nested vitals_desc object; stays null when that key is missing.
  @JsonProperty("vitals_desc")
  public VitalsDesc vitalsDesc;


}
