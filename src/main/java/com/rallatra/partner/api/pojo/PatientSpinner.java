/*
 * Jackson binding for a patient entry displayed by name, since toString returns name.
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
public class PatientSpinner {

    @JsonProperty("id")
    public int id;
    // A long, so 9876543210, beyond int range, still fits, and a numeric string coerces under
    // default settings; any leading zero or plus sign is lost.
    @JsonProperty("mobile_number")
    public long mobileNumber;
    @JsonProperty("name")
    public String name;
    @JsonProperty("profile_pic")
    public String profilePic;
    @JsonProperty("created_date")
    public String createdDate;
    @JsonProperty("type")
    public String type;

    // Returns null when name was missing from the JSON.
    @Override
    public String toString() {
        return name;
    }
}
