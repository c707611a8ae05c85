/*
 * Jackson binding for an account response: a boolean status, a list of Payment records and a
 * wallet held as a string; unknown keys are ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "status",
    "payment",
    "wallet"
})
public class PatientAccount {

    @JsonProperty("status")
    public boolean status;
    // Null, not empty, when payment is missing.
    @JsonProperty("payment")
    public List<Payment> payment = null;
    @JsonProperty("wallet")
    public String wallet;


}
