/*
 * Jackson holder for one state entry: an int id and a value string, which is used as its text
 * form.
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
        "value"
})
public class State {

    // An absent id reads as 0, which callers cannot tell apart from a real id of 0.
    @JsonProperty("id")
    public int id;
    @JsonProperty("value")
    public String value;

    @Override
    public String toString() {
        return value;
    }

}
