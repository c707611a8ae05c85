/*
 * Wraps the "investigationDetailList" JSON array as a list of InvestigationDetailList entries,
 * ignoring unknown keys on read.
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
    "investigationDetailList"
})
public class DashBoardInvestigationDetailList {

    // Left null when the key is absent, so it is omitted on write and needs a null check before
    // use.
    @JsonProperty("investigationDetailList")
    public List<InvestigationDetailList> investigationDetailList = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardInvestigationDetailList() {
    }

    // Keeps the given list reference itself rather than a copy, so the caller and this object
    // share it.
    public DashBoardInvestigationDetailList(List<InvestigationDetailList> investigationDetailList) {
        super();
        this.investigationDetailList = investigationDetailList;
    }

}
