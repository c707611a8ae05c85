/*
 * Holds a disease dashboard response: due and check dates, dashboard sections, template details
 * and alarm details. Both named converters are written for Parcel handling.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.AlarmDetailParcelConverter;
import com.rallatra.partner.api.parcelerconverter.DiseaseDashbaordParcelerConverter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.ParcelPropertyConverter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "check_date ",
        "due_date",
        "disease_dashbaord",
        "template_details",
        "alarm_details"
})
public class DiseaseDashBoardDetail {

    @JsonProperty("due_date")
    public String dueDate;
    // Filled from "list_view". The converter annotation names how this list is parcelled, as
    // AlarmDetailParcelConverter does for alarmDetails.
    @JsonProperty("list_view")
    @ParcelPropertyConverter(DiseaseDashbaordParcelerConverter.class)
    public List<DiseaseDashbaord> diseaseDashbaord = null;
    // The key includes a trailing space, and only a key spelled exactly that way fills this field.
    @JsonProperty("check_date ")
    public String checkDate;

    @JsonProperty("template_details")
    public List<TemplateDetail> templateDetails = null;
    @JsonProperty("alarm_details")
    @ParcelPropertyConverter(AlarmDetailParcelConverter.class)
    public List<AlarmDetail> alarmDetails = null;

}
