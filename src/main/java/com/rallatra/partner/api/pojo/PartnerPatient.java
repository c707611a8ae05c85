/*
 * Jackson binding for one partner_patients entry with id, name and email as strings; without
 * ignoreUnknown, any other key fails under default mapper settings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "patient_id",
    "patient_name",
    "email_id"
})
public class PartnerPatient {

    @JsonProperty("patient_id")
    public String patientId;
    @JsonProperty("patient_name")
    public String patientName;
    @JsonProperty("email_id")
    public String emailId;


}
