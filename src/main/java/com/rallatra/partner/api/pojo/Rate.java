/*
 * Jackson holder for one rate entry. Its JSON keys are capitalised (Name, Rate, Date, Time, Ask,
 * Bid) apart from a lowercase id, and all values are kept as strings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "Name",
        "Rate",
        "Date",
        "Time",
        "Ask",
        "Bid"
})
public class Rate {

    @JsonProperty("id")
    public String id;
    @JsonProperty("Name")
    public String name;
    @JsonProperty("Rate")
    public String rate;
    @JsonProperty("Date")
    public String date;
    @JsonProperty("Time")
    public String time;
    @JsonProperty("Ask")
    public String ask;
    @JsonProperty("Bid")
    public String bid;

}
