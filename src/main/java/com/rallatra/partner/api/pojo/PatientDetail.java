/*
 * Jackson binding for a patient detail with id, name, gender, address and picture as strings, plus
 * an unannotated int.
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
        "NAME",
        "gender",
        "address",
        "profile_pic"
})
public class PatientDetail {

    @JsonProperty("id")
    public String id;
    // Jackson matches keys case-sensitively by default, so only upper-case NAME fills this.
    @JsonProperty("NAME")
    public String nAME;
    @JsonProperty("gender")
    public String gender;
    @JsonProperty("address")
    public String address;
    @JsonProperty("profile_pic")
    public String profilePic;
    // Public, so Jackson still maps it under key selectionValue; it reads as 0 when absent.
    public int selectionValue;
}
