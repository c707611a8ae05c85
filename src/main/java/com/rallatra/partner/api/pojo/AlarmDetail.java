/*
 * Alarm breach record that Jackson fills from JSON and that Parceler can pass between Android
 * components.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "breach_dec",
        "breach_val",
        "breach_cond",
        "breach_action"
})
@Parcel
public class AlarmDetail {

    // Fields bind by their JsonProperty keys, so label_name fills breachDec and action_message
    // fills breachAction.
    @JsonProperty("label_name")
    public String breachDec;
    @JsonProperty("breach_value")
    public String breachVal;
    @JsonProperty("breach_condition")
    public String breachCond;
    @JsonProperty("action_message")
    public String breachAction;

}
