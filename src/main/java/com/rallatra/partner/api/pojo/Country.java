/*
 * Maps a country from JSON as an int id and a display value.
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
public class Country {

    @JsonProperty("id")
    public int id;
    @JsonProperty("value")
    public String value;

    // Returns only value, so widgets that show items through toString display the country name. It
    // returns null when value is absent.
    @Override
    public String toString() {
        return value;
    }
}
