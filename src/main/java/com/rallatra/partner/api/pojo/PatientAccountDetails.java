/*
 * Jackson binding for account details: a status flag, user name, picture, pay URL, integer wallet
 * and a nested AccountDetails object; unknown keys are ignored.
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
        "user_name",
        "profile_pc",
        "pay_url",
        "wallet",
        "account_details"
})
public class PatientAccountDetails {

    @JsonProperty("status")
    public boolean status;
    @JsonProperty("user_name")
    public String userName;
    @JsonProperty("profile_pc")
    public String profilePc;
    @JsonProperty("pay_url")
    public String payUrl;
    // An int here, unlike the string in PatientAccount; under default coercion a JSON 12.5
    // truncates to 12.
    @JsonProperty("wallet")
    public int wallet;
    @JsonProperty("account_details")
    public AccountDetails accountDetails;


}
