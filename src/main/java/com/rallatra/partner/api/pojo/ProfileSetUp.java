/*
 * Wrapper that reads the personal_info object of a JSON response into a PersonalInfo and ignores
 * any other top-level keys.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "personal_info"
})
public class ProfileSetUp {

    // Stays null when the response lacks personal_info.
    @JsonProperty("personal_info")
    public PersonalInfo personalInfo;

}
