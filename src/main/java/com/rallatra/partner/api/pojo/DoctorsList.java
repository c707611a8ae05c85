/*
 * Represents one doctor entry with id, name, mobile number and picture reference, all kept as
 * strings from the JSON.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "doctor_id",
        "doctor_name",
        "mobile_number",
        "profile_pic"
})
public class DoctorsList {

    @JsonProperty("doctor_id")
    public String doctorId;
    @JsonProperty("doctor_name")
    public String doctorName;
    @JsonProperty("mobile_number")
    public String mobileNumber;
    @JsonProperty("profile_pic")
    public String profilePic;

    // Returns only doctorName, so anything that renders this object as text, such as string
    // concatenation or a list display built on toString, shows just the name; a null name shows as
    // null.
    @Override
    public String toString() {
        return doctorName;
    }
}
