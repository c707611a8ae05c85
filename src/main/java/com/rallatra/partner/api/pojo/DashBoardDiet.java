/*
 * Holds the diet section of a dashboard as one HTML string read from "diet_html".
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "diet_html"
})
public class DashBoardDiet {

    // Raw markup from the JSON, kept unparsed; rendering it is up to the caller.
    @JsonProperty("diet_html")
    public String dietHtml;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardDiet() {
    }

    // Sets dietHtml directly. A null argument makes the field drop out when written.
    public DashBoardDiet(String dietHtml) {
        super();
        this.dietHtml = dietHtml;
    }

}
