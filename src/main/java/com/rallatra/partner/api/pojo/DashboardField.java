/*
 * Holds one dashboard entry read from JSON. Through @Parcel it is carried between Android
 * components by DashboardField$$Parcelable, which copies every field listed here.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@Parcel
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "entry_type",
        "entry_desc",
        "entery_val",
        "entery_file",
        "created",
        "unit",
        "alarm"
})
public class  DashboardField {
    // Has no @JsonProperty, but DashboardField$$Parcelable still parcels it as 1 or 0.
    public boolean isEvenRow;

    @JsonProperty("entry_type")
    public String entryType;

    // Filled from "label_name", not from a key named after the field.
    @JsonProperty("label_name")
    public String entryDesc;

    @JsonProperty("entry_val")
    public String enteryVal;

    @JsonProperty("entry_file")
    public String enteryFile;

    // Filled from "report_date".
    @JsonProperty("report_date")
    public String created;

    @JsonProperty("unit")
    public String unit;

    @JsonProperty("alarm")
    public String alarm;

}
