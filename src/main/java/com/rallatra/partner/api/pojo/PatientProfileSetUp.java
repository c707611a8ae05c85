/*
 * Jackson binding that combines a PatientInfo, a Vitals object, an allergies string, a boolean
 * under statue and the last login text.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "patient_info",
        "vitals",
        "allergies",
        "statue",
        "last_login"
})
public class PatientProfileSetUp {

    @JsonProperty("patient_info")
    public PatientInfo patientInfo;
    // Nested objects stay null when their keys are missing, so check patientInfo and vitals before
    // reading into them.
    @JsonProperty("vitals")
    public Vitals vitals;
    @JsonProperty("allergies")
    public String allergies;
    @JsonProperty("statue")
    public boolean statue;
    @JsonProperty("last_login")
    public String last_login;


}
