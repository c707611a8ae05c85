/*
 * Holds one degree as an int id and a name. A missing "id" leaves 0, and unknown keys are ignored.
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
        "degree_name"
})

public class DoctorDegree_ {

    @JsonProperty("id")
    public int id;
    @JsonProperty("degree_name")
    public String degreeName;

}
