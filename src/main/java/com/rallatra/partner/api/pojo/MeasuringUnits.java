/*
 * Bundles a unit descriptor for each vital, height through bmi. Each one is read from a key ending
 * in _unit into its own type. A missing key leaves that field null, and null fields are dropped
 * when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "height",
        "weight",
        "pulse",
        "bps",
        "bpd",
        "respiration",
        "temperature",
        "bmi"
})
public class MeasuringUnits {

    // Height maps keys "1" to "4" to strings, which can be read through Height.getIndexedString.
    @JsonProperty("height_unit")
    public Height height;
    @JsonProperty("weight_unit")
    public Weight weight;
    @JsonProperty("pulse_unit")
    public Pulse pulse;
    @JsonProperty("bps_unit")
    public Bps bps;
    @JsonProperty("bpd_unit")
    public Bpd bpd;
    @JsonProperty("respiration_unit")
    public Respiration respiration;
    @JsonProperty("temperature_unit")
    public Temperature temperature;
    @JsonProperty("bmi_unit")
    public Bmi bmi;

}
