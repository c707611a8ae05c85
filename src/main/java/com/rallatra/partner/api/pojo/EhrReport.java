/*
 * Splits a report response into two typed lists read from the keys entred_reports and
 * uploaded_reports.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "entred_reports",
        "uploaded_reports"
})
public class EhrReport {

    // The key is spelled entred_reports and must match the payload exactly; a missing key leaves
    // this list empty rather than null.
    @JsonProperty("entred_reports")
    public List<EntredReport> entredReports = new ArrayList<EntredReport>();
    // Also starts empty, so both arrays are written out even when nothing was received.
    @JsonProperty("uploaded_reports")
    public List<UploadedReport> uploadedReports = new ArrayList<UploadedReport>();

}
