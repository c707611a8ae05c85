/*
 * Holds a doctor's contact details, meaning email and two mobile numbers, together with the list
 * of Clinic entries, all read from JSON.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "email_id",
        "mobile_number",
        "secondry_mobile_number",
        "clinic"
})

public class DoctorClinic {
    // Starts as an empty list, so when the JSON has no "clinic" key the field is empty rather than
    // null.
    @JsonProperty("clinic")
    public List<Clinic> clinic = new ArrayList<Clinic>();

    @JsonProperty("email_id")
    public String emailId;
    @JsonProperty("mobile_number")
    public String mobileNumber;
    @JsonProperty("secondry_mobile_number")
    public String secondryMobileNumber;
}
