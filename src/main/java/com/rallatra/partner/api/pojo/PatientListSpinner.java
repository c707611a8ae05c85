/*
 * Same shape as PatientList, but entries bind to PatientSpinner, whose toString gives the patient
 * name.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "statue",
        "patients"
})
public class PatientListSpinner {

    @JsonProperty("statue")
    public boolean statue;
    // Empty by default when patients is absent; a JSON null still replaces it with null, so a null
    // check remains needed.
    @JsonProperty("patients")
    public List<PatientSpinner> patients = new ArrayList<PatientSpinner>();

}
