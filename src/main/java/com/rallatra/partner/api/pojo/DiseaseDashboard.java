/*
 * Wraps the "disease" array of Disease records; the list stays null, and is then left out on
 * output, when the key is missing.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "disease"
})
public class DiseaseDashboard {

    @JsonProperty("disease")
    public List<Disease> disease = null;

}
