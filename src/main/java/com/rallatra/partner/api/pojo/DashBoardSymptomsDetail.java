/*
 * Wraps the "symptomsDetailList" JSON array as a list of SymptomsDetailList entries, ignoring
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
    "symptomsDetailList"
})
public class DashBoardSymptomsDetail {

    // Left null when the key is absent, so it is omitted on write and needs a null check before
    // iterating.
    @JsonProperty("symptomsDetailList")
    public List<SymptomsDetailList> symptomsDetailList = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardSymptomsDetail() {
    }

    // Keeps the given list reference itself rather than a copy, so later changes by the caller
    // show through here.
    public DashBoardSymptomsDetail(List<SymptomsDetailList> symptomsDetailList) {
        super();
        this.symptomsDetailList = symptomsDetailList;
    }

}
