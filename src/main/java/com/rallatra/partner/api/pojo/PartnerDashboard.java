/*
 * Jackson binding for a dashboard response: a string status plus the partner_patients list, which
 * is null when absent. It has no ignoreUnknown, so extra keys fail under default settings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "status",
    "partner_patients"
})
public class PartnerDashboard {

    @JsonProperty("status")
    public String status;
    @JsonProperty("partner_patients")
    public List<PartnerPatient> partnerPatients = null;


}
