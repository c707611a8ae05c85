/*
 * Jackson binding of one second-level disease entry, mapping the snake_case keys to id, name,
 * checked state and value. Unknown keys are skipped, and null fields are left out when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Every field keeps the raw string from JSON; checked_state is not converted to a boolean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "level2_disease_id",
        "level2_disease_name",
        "checked_state",
        "level2_disease_value"
})
public class Level2Disease {

  @JsonProperty("level2_disease_id")
  public String level2DiseaseId;
  @JsonProperty("level2_disease_name")
  public String level2DiseaseName;
  // Jackson's default string binding turns a JSON number or boolean here into its text, so callers
  // must compare text.
  @JsonProperty("checked_state")
  public String checkedState;
  @JsonProperty("level2_disease_value")
  public String level2DiseaseValue;


}
