/*
 * Groups a treatment's procedures, advices and medications as three lists. Each list starts empty,
 * so a reply that lacks one of the keys yields an empty list rather than null. Because the lists
 * are not null, NON_NULL keeps them and they serialize as [].
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "procedures",
        "advices",
        "medications"
})
public class EhrTreatment {

    @JsonProperty("procedures")
    public List<Procedure> procedures = new ArrayList<>();
    @JsonProperty("advices")
    public List<Advice> advices = new ArrayList<>();
    @JsonProperty("medications")
    public List<Medication> medications = new ArrayList<>();

}
