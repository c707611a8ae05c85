/*
 * Wraps the personal_info JSON object; the field stays null if the key is absent and is then
 * dropped from serialized output.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "personal_info"
})
public class DoctorProfile {

    @JsonProperty("personal_info")
    public PersonalInfo personalInfo;

}
