/*
 * Describes one entry of the doctor_slot array: a numeric id, day, time and duration kept as
 * strings, an availability flag, the owning user id and a creation stamp.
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
        "day",
        "slot_time",
        "slot_duration",
        "availability_flag",
        "user_id",
        "created"
})
public class DoctorSlot_ {

    @JsonProperty("id")
    public int id;
    @JsonProperty("day")
    public String day;
    // Time and duration are plain strings; no parsing or format check happens in this class.
    @JsonProperty("slot_time")
    public String slotTime;
    @JsonProperty("slot_duration")
    public String slotDuration;
    // Kept as an int rather than a boolean, so an absent flag reads as 0 and is still written out.
    @JsonProperty("availability_flag")
    public int availabilityFlag;
    @JsonProperty("user_id")
    public int userId;
    @JsonProperty("created")
    public String created;

}
