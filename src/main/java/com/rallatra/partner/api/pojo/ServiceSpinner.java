/*
 * Has the same fields as Service, with toString overridden so the object renders as its plan name.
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
        "plan_name",
        "base_price",
        "discount",
        "tax",
        "totalcost"
})
public class ServiceSpinner {

    @JsonProperty("id")
    public int id;
    @JsonProperty("plan_name")
    public String planName;
    @JsonProperty("base_price")
    public int basePrice;
    @JsonProperty("discount")
    public int discount;
    @JsonProperty("tax")
    public int tax;
    @JsonProperty("totalcost")
    public int totalcost;

    // Returns planName alone, so the prices are not shown wherever the item is turned into text,
    // and a missing plan_name gives null.
    @Override
    public String toString() {
        return planName;
    }

}
