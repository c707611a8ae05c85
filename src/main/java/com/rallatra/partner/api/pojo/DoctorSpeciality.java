/*
 * Pairs a numeric speciality id with its display name, read from the JSON keys id and
 * speciality_name.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "id",
        "speciality_name"
})
public class DoctorSpeciality {

    // An absent id leaves 0, which is still serialized because NON_NULL only skips nulls.
    @JsonProperty("id")
    public int id;
    @JsonProperty("speciality_name")
    public String specialityName;

}
