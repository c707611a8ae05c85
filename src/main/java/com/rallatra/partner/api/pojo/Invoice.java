/*
 * Holds one invoice as read from JSON, with every value kept as a String, total_cost and
 * transaction_date included. Any arithmetic or date handling must therefore parse the value first.
 * Unknown keys are skipped and null fields are dropped when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "invoice_id",
        "booking_type",
        "total_cost",
        "payment_mode",
        "download_link",
        "user_name",
        "order_status",
        "transaction_date",
        "invoice_number",
        "plan_type"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Invoice {

    @JsonProperty("invoice_id")
    public String invoiceId;
    @JsonProperty("booking_type")
    public String bookingType;
    // A missing or null total_cost stays null here rather than zero, so check it before parsing.
    @JsonProperty("total_cost")
    public String totalCost;
    @JsonProperty("payment_mode")
    public String paymentMode;
    @JsonProperty("download_link")
    public String downloadLink;
    @JsonProperty("user_name")
    public String userName;
    @JsonProperty("order_status")
    public String orderStatus;
    @JsonProperty("transaction_date")
    public String transactionDate;
    @JsonProperty("invoice_number")
    public String invoiceNumber;
    @JsonProperty("plan_type")
    public String planType;

}
