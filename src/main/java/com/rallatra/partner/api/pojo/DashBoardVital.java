/*
 * Holds a list of VitalList entries under the capitalised JSON key "VitalList". The field is named
 * vitalList, so the annotation alone decides which key matches.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"VitalList"})
public class DashBoardVital {
    public DashBoardVital(List<VitalList> mList){
        this.vitalList = mList;
    }
    // Empty constructor for Jackson; the list stays null, and is then left out on output, if no
    // "VitalList" key arrives.
    public DashBoardVital(){

    }
    @JsonProperty("VitalList")
    public List<VitalList> vitalList = null;

}
