/*
 * Wraps the array under the capitalized key Reports as a list of Report, which is null when the
 * key is missing.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Reports"
})
public class ViewEhrReport {

    @JsonProperty("Reports")
    public List<Report> reports = null;

}
