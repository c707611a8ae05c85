/*
 * Jackson holder for an id and value pair, both strings, that renders as its value.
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
public class SlotDatum {

    @JsonProperty("id")
    public String id;
    @JsonProperty("value")
    public String value;

    // Returns value alone, so a missing value gives null rather than falling back to the id.
    @Override
    public String toString() {
        return value;
    }

}
