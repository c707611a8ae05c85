/*
 * Wraps the state array of a response as a list of State entries.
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
        "state"
})
public class StateList {

    // Initialised empty, so a missing state key still leaves an iterable list. An explicit null in
    // the JSON replaces it.
    @JsonProperty("state")
    public List<State> state = new ArrayList<>();

}
