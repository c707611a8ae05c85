/*
 * Wraps the "symptomsList" JSON array as a list of SymptomsList entries, ignoring unknown keys on
 * read.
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
    "symptomsList"
})
public class DashBoardSymptoms {

    // Null when the key is absent, and then omitted on write.
    @JsonProperty("symptomsList")
    public List<SymptomsList> symptomsList = null;


    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardSymptoms() {
    }

    // Keeps the given list reference itself, so the caller and this object share the same list.
    public DashBoardSymptoms(List<SymptomsList> symptomsList) {
        super();
        this.symptomsList = symptomsList;
    }

}
