/*
 * Wraps the patient_details array of a response as a list of PatientDetail and ignores any other
 * keys.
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
        "patient_details"
})
public class SelectPatient {

    // Null when patient_details is absent, and NON_NULL then omits it on write.
    @JsonProperty("patient_details")
    public List<PatientDetail> patientDetails = null;

}
