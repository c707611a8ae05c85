/*
 * Holds the patients_list array of LinkPatientsList entries. The list is null until a reply
 * supplies the key, and no ignoreUnknown is set here.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({
        "patients_list"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LinkPatient {

    @JsonProperty("patients_list")
    public List<LinkPatientsList> patientsList = null;

}
