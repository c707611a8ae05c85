/*
 * Holds the doctors_list array of LinkDoctorsList entries. The list is null until a reply supplies
 * the key, and no ignoreUnknown is set here.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({
        "doctors_list"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LinkDoctor {

    @JsonProperty("doctors_list")
    public List<LinkDoctorsList> doctorsList = null;

}
