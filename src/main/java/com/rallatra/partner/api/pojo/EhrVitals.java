/*
 * Pairs the list of Vital readings with the MeasuringUnits that describe them. When a key is
 * absent, the list stays empty while measuringUnits stays null and is left out of the output.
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
        "vitals",
        "measuring_units"
})
public class EhrVitals {

    @JsonProperty("vitals")
    public List<Vital> vitals = new ArrayList<>();
    @JsonProperty("measuring_units")
    public MeasuringUnits measuringUnits;

}
