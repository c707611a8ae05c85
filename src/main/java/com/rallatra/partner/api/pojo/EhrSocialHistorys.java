/*
 * Holds the statue flag and the social history entries from one JSON response, each bound by
 * EhrSocialHistory.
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
        "ehr_Social History"
})
public class EhrSocialHistorys {

    // A primitive boolean, so a missing key yields false.
    @JsonProperty("statue")
    public boolean statue;
    // The key ehr_Social History has a space and capitals and must match the payload exactly, or
    // this list stays empty.
    @JsonProperty("ehr_Social History")
    public List<EhrSocialHistory> ehrSocialHistory = new ArrayList<EhrSocialHistory>();

}
