/*
 * Jackson holder for one time slot: an int slot_id and its time_slot_data text, which is also its
 * string form.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "slot_id",
        "time_slot_data"
})
public class Slot {

    @JsonProperty("slot_id")
    public int slotId;
    @JsonProperty("time_slot_data")
    public String timeSlotData;

    // Returns only timeSlotData, so the id stays hidden when the slot is shown as text, and a
    // missing value yields null.
    @Override
    public String toString() {
        return timeSlotData;
    }

}
