/*
 * Wraps the investigation JSON array as a list of Investigation elements for Jackson to fill.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "investigation"
})
public class EhrInvestigation {

    // Starts empty so a missing key yields an empty list, which is still written as an empty
    // array.
    @JsonProperty("investigation")
    public List<Investigation> investigation = new ArrayList<Investigation>();

}
