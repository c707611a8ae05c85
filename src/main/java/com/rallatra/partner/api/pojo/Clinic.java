/*
 * Maps one clinic record from JSON: contact and address text, numeric user and location ids,
 * status, and created/modified audit fields. Unknown keys are ignored. On write, null strings are
 * dropped while the int fields are always emitted, in the listed order.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "user_id",
    "clinic_phone_number",
    "clinic_name",
    "clinic_address",
    "clinic_country_id",
    "clinic_state_id",
    "clinic_city_id",
    "clinic_pincode",
    "status",
    "created_date",
    "created_by",
    "modified_by",
    "modified_date"
})
public class Clinic {

    @JsonProperty("id")
    public int id;
    @JsonProperty("user_id")
    public int userId;
    @JsonProperty("clinic_phone_number")
    public String clinicPhoneNumber;
    @JsonProperty("clinic_name")
    public String clinicName;
    @JsonProperty("clinic_address")
    public String clinicAddress;
    // The location ids are ints, so a missing key reads as 0, which cannot be told apart from a
    // real id of 0.
    @JsonProperty("clinic_country_id")
    public int clinicCountryId;
    @JsonProperty("clinic_state_id")
    public int clinicStateId;
    @JsonProperty("clinic_city_id")
    public int clinicCityId;
    // Kept as a string, which preserves leading zeros in the code.
    @JsonProperty("clinic_pincode")
    public String clinicPincode;
    @JsonProperty("status")
    public int status;
    @JsonProperty("created_date")
    public String createdDate;
    @JsonProperty("created_by")
    public int createdBy;
    @JsonProperty("modified_by")
    public int modifiedBy;
    // Typed Object so Jackson accepts whatever JSON value arrives, such as a string or null,
    // whereas createdDate is bound as a string.
    @JsonProperty("modified_date")
    public Object modifiedDate;

}
