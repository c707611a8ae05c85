/*
 * Jackson-bound reply carrying a status flag, a message text and an email_status flag, with extra
 * keys ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "message",
        "email_status"
})
public class AddPatient {

    // Both flags are primitives, so a missing key reads as false and they are always written on
    // serialization.
    @JsonProperty("status")
    public boolean status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("email_status")
    public boolean emailStatus;

}
