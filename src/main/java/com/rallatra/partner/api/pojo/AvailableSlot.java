/*
 * Jackson reply pairing a status string with the slot_data array of SlotDatum entries.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "slot_data"
})
public class AvailableSlot {

    @JsonProperty("status")
    public String status;
    // Pre-filled with an empty list, so a missing slot_data key yields zero slots rather than
    // null.
    @JsonProperty("slot_data")
    public List<SlotDatum> slotData = new ArrayList<SlotDatum>();

}
