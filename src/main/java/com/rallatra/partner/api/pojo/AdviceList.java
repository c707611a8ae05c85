/*
 * Jackson wrapper pairing a status flag with the list under list_patient_advice.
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
        "status",
        "list_patient_advice"
})
public class AdviceList {

    @JsonProperty("status")
    public boolean status;
    // Starts null, not empty, so a reply without this key leaves it null and readers must check
    // before iterating.
    @JsonProperty("list_patient_advice")
    public List<ListPatientAdvice> listPatientAdvice = null;

}
