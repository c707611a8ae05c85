/*
 * Holds one suggested medicine with its id, as given by JSON.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "medicine"
})
public class MedicationSuggestion {

    @JsonProperty("id")
    public String id;
    @JsonProperty("medicine")
    public String medicine;

    // Returns the medicine name alone, so any view or filter that uses toString sees only that
    // name; it is null if the key was absent.
    @Override
    public String toString() {
        return medicine;
    }
}
