/*
 * Wraps a visit summary with a boolean flag read from the JSON key statue; extra keys are ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "statue",
        "visit_summary"
})
public class VisitSummaryDetail {

  // As a primitive this is never null, so it is always written and reads as false when absent.
  @JsonProperty("statue")
  public boolean statue;
  @JsonProperty("visit_summary")
  public VisitSummary visitSummary;


}
