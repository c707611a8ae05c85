/*
 * Holds the statue flag and the list of family history entries from one JSON response, each entry
 * bound by EhrFamilyHistory.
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
        "ehr_Family History"
})
public class EhrFamilyHistorys {

    // A primitive boolean, so a missing key reads as false.
    @JsonProperty("statue")
    public boolean statue;
    // The key contains a space and capitals, ehr_Family History, and must match the payload
    // exactly or the list stays empty.
    @JsonProperty("ehr_Family History")
    public List<EhrFamilyHistory> ehrFamilyHistory = new ArrayList<EhrFamilyHistory>();

}
