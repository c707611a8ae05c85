/*
 * Wraps a single PatientDashbaordStep2 object found under the "patient_dashbaord_step2" key.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "patient_dashbaord_step2"
})
public class ConfigureDashBoardPhase2 {

    // Holds one object rather than a list; a missing key leaves it null.
    @JsonProperty("patient_dashbaord_step2")
    public PatientDashbaordStep2 patientDashbaordStep2;

}
