/*
 * Holds the investigations_list array. The field stays null when a reply lacks the key, and is
 * then omitted on output, so callers need a null check.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({
        "investigations_list"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetInvestigation {

    @JsonProperty("investigations_list")
    public List<InvestigationsList> investigationsList = null;

}
