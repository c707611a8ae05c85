/*
 * Wraps the list of slots that Jackson reads from the key slots.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonPropertyOrder({
        "slots"
})
public class TimeSlot {

    // Starts empty, so a response without slots gives an empty list rather than null; an explicit
    // JSON null still sets null.
    @JsonProperty("slots")
    public List<Slot> slots = new ArrayList<>();

}
