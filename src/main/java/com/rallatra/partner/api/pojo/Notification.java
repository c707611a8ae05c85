/*
 * Jackson binding for one notification: message text, admin, doctor and patient read flags held as
 * strings, and an integer type code.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "noti_msg",
    "admin_read_flag",
    "doctor_read_flag",
    "patient_read_flag",
    "noti_type"
})
public class Notification {

    @JsonProperty("noti_msg")
    public String notiMsg;
    // The read flags are strings, not booleans, so no conversion happens and comparisons must use
    // the raw text.
    @JsonProperty("admin_read_flag")
    public String adminReadFlag;
    @JsonProperty("doctor_read_flag")
    public String doctorReadFlag;
    @JsonProperty("patient_read_flag")
    public String patientReadFlag;
    // Reads as 0 when noti_type is absent.
    @JsonProperty("noti_type")
    public int notiType;


}
