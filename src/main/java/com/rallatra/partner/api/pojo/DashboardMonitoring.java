/*
 * Holds one monitoring row read from JSON: ids, a value, the chosen frequency and quantity, a
 * checked status and a date, all kept as strings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "monitering_id", "value", "frequency_value", "quantity_value", "checked_staus"})
public class DashboardMonitoring {

    @JsonProperty("id")
    public String id;

    // Bound to "monitoring_id". The six-argument constructor never sets it, so it stays null
    // there.
    @JsonProperty("monitoring_id")
    public String monitering_id;

    @JsonProperty("value")
    public String value;

    @JsonProperty("frequency_value")
    public String frequencyValue;

    @JsonProperty("quantity_value")
    public String quantityValue;

    // Bound to "checked_status", which is spelled differently from the field.
    @JsonProperty("checked_status")
    public String checkedStaus;

    @JsonProperty("date")
    public String date;

    // Sets every field except monitering_id. Jackson uses the empty constructor below.
    public DashboardMonitoring(String id, String value, String frequencyValue, String quantityValue, String checkedStaus, String date) {
        super();
        this.id = id;
        this.value = value;
        this.frequencyValue = frequencyValue;
        this.quantityValue = quantityValue;
        this.checkedStaus = checkedStaus;
        this.date = date;
    }

    public DashboardMonitoring() {
    }

}
