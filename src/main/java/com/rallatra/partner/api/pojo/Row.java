/*
 * One row of readings: patient and provider ids, the bp_low and bp_high values and a timestampval,
 * all held as strings. RpmBP holds a list of these rows.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "patientID",
        "providerID",
        "bp_low",
        "bp_high",
        "timestampval"
})
public class Row {

    @JsonProperty("patientID")
    public String patientID;
    @JsonProperty("providerID")
    public String providerID;
    // The readings are strings, so they must be parsed before any numeric comparison. Compared as
    // text, "90" sorts after "120".
    @JsonProperty("bp_low")
    public String bpLow;
    @JsonProperty("bp_high")
    public String bpHigh;
    @JsonProperty("timestampval")
    public String timestampval;

}
