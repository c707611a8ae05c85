/*
 * Wraps the "patient_dashbaord_step1" JSON array as a list of PatientDashbaordStep1 entries,
 * ignoring unknown keys.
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
    "patient_dashbaord_step1"
})
public class ConfigureDashBoardPhase1 {

    // Null when the key is absent, and then omitted on write.
    @JsonProperty("patient_dashbaord_step1")
    public List<PatientDashbaordStep1> patientDashbaordStep1 = null;

}
