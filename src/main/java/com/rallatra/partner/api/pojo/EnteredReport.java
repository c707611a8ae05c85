/*
 * Carries a report name and value for JSON and for Parcel transfer. EnteredReport$$Parcelable
 * copies exactly these two public fields, so a new field needs handling there too.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@Parcel
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reports_name",
        "value"
})
public class EnteredReport {

    @JsonProperty("reports_name")
    public String reportsName;
    @JsonProperty("value")
    public String value;

}
