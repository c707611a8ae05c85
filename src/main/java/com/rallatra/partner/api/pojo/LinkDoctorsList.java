/*
 * Holds one doctor id and name pair from doctors_list, both as strings. No ignoreUnknown is set,
 * so extra keys follow the mapper's settings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "doctor_id",
        "doctor_name"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LinkDoctorsList {

    @JsonProperty("doctor_id")
    public String doctorId;
    @JsonProperty("doctor_name")
    public String doctorName;

}
