/*
 * Jackson binding for one payment record: invoice id and number, booking and plan type, total
 * cost, payment mode, download link, user name, order status and transaction date; unknown keys
 * are ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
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
public class Payment {

    @JsonProperty("invoice_id")
    public String invoiceId;
    @JsonProperty("booking_type")
    public String bookingType;
    // A float holds about seven significant digits, so 0.1 is stored as roughly 0.100000001, and
    // sums over many payments can drift from exact decimal totals.
    @JsonProperty("total_cost")
    public float totalCost;
    @JsonProperty("payment_mode")
    public String paymentMode;
    @JsonProperty("download_link")
    public String downloadLink;
    @JsonProperty("user_name")
    public String userName;
    @JsonProperty("order_status")
    public String orderStatus;
    // Kept as text, so no date parsing or ordering by time happens during binding.
    @JsonProperty("transaction_date")
    public String transactionDate;
    @JsonProperty("invoice_number")
    public String invoiceNumber;
    @JsonProperty("plan_type")
    public String planType;

}
