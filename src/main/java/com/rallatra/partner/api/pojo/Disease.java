/*
 * Links a disease id and name to doctor and patient ids read from JSON. Unknown keys are ignored
 * and null strings are left out when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "disease_id",
        "disease_name",
        "doctor_id",
        "patient_id"
})
public class Disease {

    // An int, so it reads 0 when "disease_id" is absent, and it is always written.
    @JsonProperty("disease_id")
    public int diseaseId;
    @JsonProperty("disease_name")
    public String diseaseName;
    @JsonProperty("doctor_id")
    public String doctorId;
    @JsonProperty("patient_id")
    public String patientId;

}
