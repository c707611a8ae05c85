/*
 * Binds a charge amount plus two optional lists, package_list and montr_duration, from one JSON
 * object.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "video_consultation_charge",
        "package_list",
        "montr_duration"
})
public class DoctorPackage {

    // An int, so a missing charge reads as 0 rather than null.
    @JsonProperty("video_consultation_charge")
    public int videoConsultationCharge;
    // Both lists start as null, not empty, so a missing key leaves null, the key is omitted on
    // output, and callers must null-check before iterating.
    @JsonProperty("package_list")
    public List<PackageList> packageList = null;
    @JsonProperty("montr_duration")
    public List<MonitoringDuration> montrDuration = null;

}
