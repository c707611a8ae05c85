/*
 * Pairs a doctor's details with a list of summary entries for one visit; unknown JSON keys are
 * ignored when reading.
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
        "doctor_detail",
        "summary"
})
public class VisitSummary {

  @JsonProperty("doctor_detail")
  public DoctorDetail doctorDetail;

  // Stays null when the JSON has no summary key, and null fields are omitted on output.
  @JsonProperty("summary")
  public List<Summary> summary = null;
}
