/*
 * Holds one dated group of reports as two lists, bound from Upload_reports and entered_reports,
 * and names the Parceler converter for each list. The key Upload_reports is capitalised and must
 * match the JSON exactly.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.EnteredReportParcelerConverter;
import com.rallatra.partner.api.parcelerconverter.UploadReportParcelerConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.ParcelPropertyConverter;

/**
 * The class has no ignoreUnknown, so an unexpected key fails deserialization under Jackson's
 * default settings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "created_date",
        "Upload_reports",
        "entered_reports"
})
public class Report {

    @JsonProperty("created_date")
    public String createdDate;

    // When a Report is parcelled, Parceler writes and reads this list through the named converter
    // instead of its default handling.
    @JsonProperty("Upload_reports")
    @ParcelPropertyConverter(UploadReportParcelerConverter.class)
    public List<UploadReport> uploadReports = null;

    // Like uploadReports, this list starts null and stays null when its key is absent, so callers
    // must null-check it before iterating.
    @JsonProperty("entered_reports")
    @ParcelPropertyConverter(EnteredReportParcelerConverter.class)
    public List<EnteredReport> enteredReports = null;

}
