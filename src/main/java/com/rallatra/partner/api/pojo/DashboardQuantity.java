/*
 * Pairs an id with a display value for quantity choices. toString returns only value, so views
 * that print the object show that text.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "value"})
public class DashboardQuantity {
    @JsonProperty("id")
    public String id;
    @JsonProperty("value")
    public String value;

    public DashboardQuantity(String id,String value){
        this.id = id;
        this.value = value;
    }

    public DashboardQuantity(){

    }

    // Gives back value itself, so null when it was never set.
    @Override
    public String toString() {
        return value;
    }
}
