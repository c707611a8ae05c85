/*
 * Holds the doctor_slot JSON array as a list of DoctorSlot_ entries, each bound field by field by
 * that class.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "doctor_slot"
})
public class DoctorSlot {

    // Initialized empty so a response lacking the key can still be iterated without a null check.
    @JsonProperty("doctor_slot")
    public List<DoctorSlot_> doctorSlot = new ArrayList<DoctorSlot_>();

}
