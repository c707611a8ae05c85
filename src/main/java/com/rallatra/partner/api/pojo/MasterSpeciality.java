/*
 * Binds one speciality entry, an int id and a name, from a JSON master list.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "speciality_name"
})
public class MasterSpeciality {

    @JsonProperty("id")
    public int id;
    @JsonProperty("speciality_name")
    public String specialityName;

    // Text built from this object shows only the speciality name, not the id; it is null when no
    // name was read.
    @Override
    public String toString() {
        return specialityName;
    }
}
