/*
 * Wrapper that reads the doctor_bank_details object of a JSON response into a DoctorBankDetails
 * and ignores any other top-level keys.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "doctor_bank_details"
})
public class ProfileSetUpBankDetails {

    // Null when the key is missing or null, and then omitted on write.
    @JsonProperty("doctor_bank_details")
    public DoctorBankDetails doctorBankDetails;

}
