/*
 * Holds the statue flag and the history of present illness entries from one JSON response, each
 * bound by EhrHistoryOfPresentIllness.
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
        "ehr_History of Present Illness"
})
public class EhrHistoryPresent {

    // Missing key leaves false.
    @JsonProperty("statue")
    public boolean statue;
    // The key ehr_History of Present Illness has spaces and capitals and must match exactly;
    // otherwise the list stays empty.
    @JsonProperty("ehr_History of Present Illness")
    public List<EhrHistoryOfPresentIllness> ehrHistoryOfPresentIllness = new ArrayList<EhrHistoryOfPresentIllness>();

}
