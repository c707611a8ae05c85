/*
 * Holds one visit record read from JSON keys unique_visit_id, name and date; Jackson fills the
 * public string fields by key, skips keys it does not know, and drops null fields when writing.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "unique_visit_id",
        "name",
        "date"
})
public class DoctorDetail {

    @JsonProperty("unique_visit_id")
    public String uniqueVisitId;
    @JsonProperty("name")
    public String name;
    @JsonProperty("date")
    public String date;
}
