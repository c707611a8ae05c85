/*
 * Holds a doctor's bank details read from JSON: location ids as ints, and bank, holder, account,
 * code, tax and address values as strings. Unknown keys are ignored and null strings are left out
 * when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "id",
        "country_id",
        "state_id",
        "city_id",
        "bank_name",
        "account_holder_name",
        "account_number",
        "account_type",
        "ifsc_code",
        "pan_number",
        "address",
        "pincode"
})

public class DoctorBankDetails {

    // The four id fields are ints, so an absent key leaves 0.
    @JsonProperty("id")
    public int id;
    @JsonProperty("country_id")
    public int countryId;
    @JsonProperty("state_id")
    public int stateId;
    @JsonProperty("city_id")
    public int cityId;
    @JsonProperty("bank_name")
    public String bankName;
    @JsonProperty("account_holder_name")
    public String accountHolderName;
    // Kept as a string, so leading zeros survive and the length is not bounded by an int.
    @JsonProperty("account_number")
    public String accountNumber;
    @JsonProperty("account_type")
    public String accountType;
    @JsonProperty("ifsc_code")
    public String ifscCode;
    @JsonProperty("pan_number")
    public String panNumber;
    @JsonProperty("address")
    public String address;
    @JsonProperty("pincode")
    public String pincode;
}
