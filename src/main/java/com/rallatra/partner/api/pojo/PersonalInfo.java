/*
 * Plain Jackson data holder for one user's profile record exchanged as snake_case JSON, with
 * public fields bound directly and no methods. Identifiers, counts and some flags are primitive
 * ints, dates and most flags are strings, and three fields are typed Object so any JSON shape is
 * accepted. ProfileSetUp carries it under its personal_info key.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON keys are skipped rather than failing the read. Null fields are left out on write.
 * The property list fixes the order of keys in the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "first_name",
        "last_name",
        "email_id",
        "mobile_number",
        "date_of_birth",
        "age",
        "father_name",
        "gender",
        "marital_status",
        "password",
        "salt",
        "blood_group",
        "profile_pic",
        "pin_code",
        "residence_phone_number",
        "address",
        "country_id",
        "user_status_flag",
        "email_verification_flag",
        "tc_agree_flag",
        "popup_show_flag",
        "pwd_flag",
        "last_login",
        "created_date",
        "created_by",
        "modified_date",
        "modified_by",
        "reject_reason",
        "short_description",
        "cid",
        "state_id",
        "city_id",
        "secondry_mobile_number"
})
public class PersonalInfo {

    // A primitive int cannot hold null, so under Jackson's default settings a missing or null id
    // reads as 0, and NON_NULL never drops it on write. The same holds for every int field below.
    @JsonProperty("id")
    public int id;
    @JsonProperty("first_name")
    public String firstName;
    @JsonProperty("last_name")
    public String lastName;
    @JsonProperty("email_id")
    public String emailId;
    @JsonProperty("mobile_number")
    public String mobileNumber;
    @JsonProperty("date_of_birth")
    public String dateOfBirth;
    // Typed Object, so a number, string, object or array is kept in whatever form Jackson builds
    // for it, and callers must check the runtime type before using it.
    @JsonProperty("age")
    public Object age;
    @JsonProperty("father_name")
    public String fatherName;
    @JsonProperty("gender")
    public String gender;
    @JsonProperty("marital_status")
    public String maritalStatus;
    @JsonProperty("password")
    public String password;
    @JsonProperty("salt")
    public String salt;
    @JsonProperty("blood_group")
    public String bloodGroup;
    @JsonProperty("profile_pic")
    public String profilePic;
    @JsonProperty("pin_code")
    public String pinCode;
    @JsonProperty("residence_phone_number")
    public String residencePhoneNumber;
    @JsonProperty("address")
    public String address;
    @JsonProperty("country_id")
    public int countryId;
    // The status, verification and agreement flags are strings here, while popup_show_flag and
    // pwd_flag below are ints, so the two groups have to be compared in different ways.
    @JsonProperty("user_status_flag")
    public String userStatusFlag;
    @JsonProperty("email_verification_flag")
    public String emailVerificationFlag;
    @JsonProperty("tc_agree_flag")
    public String tcAgreeFlag;
    @JsonProperty("popup_show_flag")
    public int popupShowFlag;
    @JsonProperty("pwd_flag")
    public int pwdFlag;
    @JsonProperty("last_login")
    public String lastLogin;
    @JsonProperty("created_date")
    public String createdDate;
    @JsonProperty("created_by")
    public int createdBy;
    @JsonProperty("modified_date")
    public String modifiedDate;
    @JsonProperty("modified_by")
    public int modifiedBy;
    @JsonProperty("reject_reason")
    public String rejectReason;
    @JsonProperty("short_description")
    public Object shortDescription;
    @JsonProperty("cid")
    public Object cid;
    @JsonProperty("state_id")
    public int stateId;
    @JsonProperty("city_id")
    public int cityId;
    // Bound from the key exactly as spelled, secondry_mobile_number, so the JSON must use that
    // spelling for the value to be read.
    @JsonProperty("secondry_mobile_number")
    public String secondryMobileNumber;


}
