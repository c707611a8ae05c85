/*
 * Wraps the "investigationList" JSON array as a list of InvestigationList entries, ignoring
 * unknown keys on read.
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
    "investigationList"
})
public class DashBoardInvestigationList {

    // Left null when the key is absent, so callers must check for null before iterating.
    @JsonProperty("investigationList")
    public List<InvestigationList> investigationList = null;


    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardInvestigationList() {
    }

    // Keeps the given list reference itself, so changes the caller makes afterwards show through
    // here.
    public DashBoardInvestigationList(List<InvestigationList> investigationList) {
        super();
        this.investigationList = investigationList;
    }

}
