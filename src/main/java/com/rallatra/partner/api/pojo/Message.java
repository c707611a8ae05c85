/*
 * Jackson binding of a status-and-message reply; ParentActivity also parses failed replies' error
 * bodies into it.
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
        "message"
})
public class Message {

    @JsonProperty("status")
    public boolean status;
    // Null when absent; ParentActivity then shows "Error" plus the HTTP code.
    @JsonProperty("message")
    public String message;

}
