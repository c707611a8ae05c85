/*
 * Wraps the invoices array of Invoice objects. When the key is absent, the list stays null rather
 * than empty and is left out of any JSON that is written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({
        "invoices"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceResponse {

    @JsonProperty("invoices")
    public List<Invoice> invoices = null;

}
