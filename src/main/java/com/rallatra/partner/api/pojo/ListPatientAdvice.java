/*
 * Holds one advice text and its created value from JSON.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "advice",
        "created"
})
public class ListPatientAdvice {

    @JsonProperty("advice")
    public String advice;
    @JsonProperty("created")
    public String created;

    // Returns only the advice text, so anything that shows items through toString shows just the
    // advice; a null advice yields null.
    @Override
    public String toString() {
        return advice;
    }
}
