/*
 * Jackson binding for a medication response holding a boolean status and a list of suggestions;
 * unknown JSON keys are ignored and null fields are left out when written.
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
    "status",
    "medication_suggestion"
})
public class MedicineList {

    @JsonProperty("status")
    public boolean status;
    // Stays null, not empty, when medication_suggestion is absent, so check it before iterating.
    @JsonProperty("medication_suggestion")
    public List<MedicationSuggestion> medicationSuggestion = null;


}
