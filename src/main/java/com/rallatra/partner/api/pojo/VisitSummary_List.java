/*
 * Holds the list found under patient_visit_summary_bydate in a response; any other keys in the
 * JSON are skipped.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "patient_visit_summary_bydate",
})
public class VisitSummary_List {

  // Null until Jackson finds the key, and left out of serialized output while null.
  @JsonProperty("patient_visit_summary_bydate")
  public List<PatientVisitSummaryBydate> patientVisitSummaryBydate = null;


}
