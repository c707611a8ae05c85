/*
 * Maps a JSON object holding one list under the key visit_summary; while the list is null the key
 * is left out of serialized output.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "visit_summary"
})
public class ViewEhrVisitSummary {

  @JsonProperty("visit_summary")
  public List<SubVisitSummary> visitSummary = null;

}
