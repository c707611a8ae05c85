/*
 * Holds one account's cost breakdown as decoded by Jackson; unknown JSON keys are skipped and null
 * fields are left out when serializing.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "base_price",
        "monitoring_price",
        "discount",
        "payable_amount",
        "other_charges",
        "service_charge",
        "total_monitoring_price",
        "procesure_lest_lab_charge",
        "total_cost"
})
public class AccountDetails {

    // Every amount is kept as a String exactly as received, so sums or comparisons need parsing
    // first; a key absent from the JSON leaves its field null.
    @JsonProperty("base_price")
    public String basePrice;
    @JsonProperty("monitoring_price")
    public String monitoringPrice;
    @JsonProperty("discount")
    public String discount;
    @JsonProperty("payable_amount")
    public String payableAmount;
    @JsonProperty("other_charges")
    public String otherCharges;
    @JsonProperty("service_charge")
    public String serviceCharge;
    @JsonProperty("total_monitoring_price")
    public String totalMonitoringPrice;
    @JsonProperty("procesure_lest_lab_charge")
    public String procesureLestLabCharge;
    @JsonProperty("total_cost")
    public String totalCost;

}
