/*
 * Jackson binding for a patient list response with a boolean under key statue and a list of
 * Patient entries.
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
public class PatientList {

    @JsonProperty("statue")
    public boolean statue;
    // Starts as an empty ArrayList, so iteration works when patients is absent; an explicit JSON
    // null still sets it to null.
    @JsonProperty("patients")
    public List<Patient> patients = new ArrayList<Patient>();

}
