/*
 * Wraps a single nested doctor_prescription object of type DoctorPrescription_ so Jackson can
 * unwrap it from the outer JSON key.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "doctor_prescription"
})
public class DoctorPrescription {

    // Null when the key is missing, and then left out entirely when serialized.
    @JsonProperty("doctor_prescription")
    public DoctorPrescription_ doctorPrescription;

}
