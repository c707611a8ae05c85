/*
 * One appointment row as decoded by Jackson: patient names and picture, ids, booking and payment
 * state, time window, cost, call type and conference id.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "first_name",
        "profile_pic",
        "last_name",
        "pid",
        "did",
        "booking_id",
        "status_flag",
        "payment_status",
        "time_slot",
        "appt_start_date",
        "appt_end_date",
        "total_cost",
        "call_type",
        "button_status",
        "conference_id"
})



public class Appointment {

    @JsonProperty("first_name")
    public String firstName;
    @JsonProperty("profile_pic")
    public String profilePic;
    @JsonProperty("last_name")
    public String lastName;
    // pid, did, total_cost and button_status are primitive ints, so a missing key leaves 0 and
    // they are always serialized despite NON_NULL.
    @JsonProperty("pid")
    public int pid;
    @JsonProperty("did")
    public int did;
    @JsonProperty("booking_id")
    public String booking_id;
    @JsonProperty("status_flag")
    public String statusFlag;
    @JsonProperty("payment_status")
    public String paymentStatus;
    @JsonProperty("time_slot")
    public String timeSlot;
    @JsonProperty("appt_start_date")
    public String apptStartDate;
    @JsonProperty("appt_end_date")
    public String apptEndDate;
    @JsonProperty("total_cost")
    public int totalCost;
    @JsonProperty("call_type")
    public String call_type;
    @JsonProperty("button_status")
    public int button_status;
    @JsonProperty("conference_id")
    public String conference_id;

    @Override
    public String toString() {
        // Joins the names with no separator and no null check: Ann and Lee give AnnLee, and a null
        // lastName gives Annnull.
        return  firstName+lastName ;
    }
}
