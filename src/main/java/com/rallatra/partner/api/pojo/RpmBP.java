/*
 * Wraps the row array of a JSON response as a list of Row readings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "row"
})
public class RpmBP {

    // Null, not empty, when row is missing, so check it before iterating.
    @JsonProperty("row")
    public List<Row> row = null;

}
