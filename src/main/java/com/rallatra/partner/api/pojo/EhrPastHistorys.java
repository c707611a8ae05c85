/*
 * Holds the statue flag and the past history entries from one JSON response, each bound by
 * EhrPastHistory.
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
        "statue",
        "ehr_Past History"
})
public class EhrPastHistorys {

    // False when the key is missing.
    @JsonProperty("statue")
    public boolean statue;
    // The key ehr_Past History includes a space and capitals and must match exactly, or the list
    // keeps its empty default.
    @JsonProperty("ehr_Past History")
    public List<EhrPastHistory> ehrPastHistory = new ArrayList<EhrPastHistory>();

}
