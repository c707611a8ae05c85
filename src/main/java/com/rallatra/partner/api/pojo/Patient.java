/*
 * Jackson binding for one patient in PatientList: an int id, mobile number, name, picture, created
 * date and type; unknown keys are ignored.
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
        "first_name",
        "last_name",
        "profile_pic"
})
public class Patient {

    // The property order lists first_name and last_name, which no field carries, so only id and
    // profile_pic lead when serialising.
    @JsonProperty("id")
    public int id;
    @JsonProperty("mobile_number")
    public String mobileNumber;
    @JsonProperty("name")
    public String name;
    @JsonProperty("profile_pic")
    public String profilePic;
    @JsonProperty("created_date")
    public String createdDate;
    @JsonProperty("type")
    public String type;


}
