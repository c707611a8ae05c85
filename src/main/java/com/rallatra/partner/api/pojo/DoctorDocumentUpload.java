/*
 * Binds a two-key JSON reply, a nested Response object and a message string; unknown keys are
 * ignored and null fields are left out on output.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "response",
        "message"
})
public class DoctorDocumentUpload {

    // Stays null when the reply has no response key, so check it before reading its fields.
    @JsonProperty("response")
    public Response response;
    @JsonProperty("message")
    public String message;

}
