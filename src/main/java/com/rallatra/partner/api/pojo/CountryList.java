/*
 * Wraps the "country" JSON array as a list of Country entries.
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
    "country"
})
public class CountryList {

    // Starts as an empty list, so an absent "country" key leaves it empty rather than null.
    @JsonProperty("country")
    public List<Country> country = new ArrayList<Country>();

}
