/*
 * Jackson wrapper for the doctors_list array of DoctorsList entries; unknown keys are ignored, and
 * the list stays null when the key is missing, so check it before use.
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
    "doctors_list"
})
public class MyDoctorList {

    @JsonProperty("doctors_list")
    public List<DoctorsList> doctorsList = null;

}
