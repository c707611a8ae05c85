/*
 * Holds one dashboard section read from JSON: a label, a chart flag and its DashboardField rows.
 * Through @Parcel it travels with DiseaseDashbaord$$Parcelable.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.DashboardFieldParcelerConverter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@Parcel
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "label_name",
        "chart_flag",
        "dashboard_fields"
})
public class DiseaseDashbaord {

    @JsonProperty("label_name")
    public String labelName;
    // Parcelled as a whole by DashboardFieldParcelerConverter, written between chart_flag and
    // labelName.
    @JsonProperty("dashboard_fields")
    @ParcelPropertyConverter(DashboardFieldParcelerConverter.class)
    public List<DashboardField> dashboardFields = null;
    @JsonProperty("chart_flag")
    public String chart_flag;
}
