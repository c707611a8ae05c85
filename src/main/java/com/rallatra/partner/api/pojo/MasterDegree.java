/*
 * Binds one degree entry, an int id and a name, from a JSON master list.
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
public class MasterDegree {

    @JsonProperty("id")
    public int id;
    @JsonProperty("degree_name")
    public String degreeName;

    // Text built from this object shows only the degree name, not the id; it is null when no name
    // was read.
    @Override
    public String toString() {
        return degreeName;
    }
}
