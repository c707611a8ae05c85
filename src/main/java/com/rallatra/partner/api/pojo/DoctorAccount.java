/*
 * Holds the "response" object of an account reply, read into InvoiceResponse.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "response"
})
public class DoctorAccount {

    // Null when "response" is absent, and then left out when written.
    @JsonProperty("response")
    public InvoiceResponse invoiceResponse;

}
