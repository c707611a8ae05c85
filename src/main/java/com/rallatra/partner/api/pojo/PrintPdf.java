/*
 * Jackson holder for a response that carries a boolean status and a print_pdf string, with unknown
 * keys ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "print_pdf"
})
public class PrintPdf {

    // A primitive boolean, so an absent status reads as false and is always written.
    @JsonProperty("status")
    public boolean status;
    @JsonProperty("print_pdf")
    public String printPdf;

}
