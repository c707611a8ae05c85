/*
 * Wraps a status flag and a nested TwillioResponse. status defaults to false when the key is
 * absent, and a missing response stays null.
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
        "response"
})
public class TwillioToken {

    @JsonProperty("status")
    public boolean status;
    @JsonProperty("response")
    public TwillioResponse response;

}
