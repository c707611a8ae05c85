/*
 * Holds one symptom entry that Jackson binds from the JSON keys id, date and type, each kept as a
 * plain string. Unknown keys are skipped on read, and null fields are left out on write.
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
    "date",
        "type"
})
public class SymptomsDetailList {

    @JsonProperty("id")
    public String id;
    @JsonProperty("date")
    public String date;
    @JsonProperty("type")
    public String type;

    /**
     * No args constructor for use in serialization
     *
     */
    public SymptomsDetailList() {
    }

    // Stores the three values as given, with no parsing or checks.
    public SymptomsDetailList(String id, String date, String type) {
        this.id = id;
        this.date = date;
        this.type = type;
    }

}
