/*
 * Holds one patient id and name pair from patients_list, both as strings. No ignoreUnknown is set,
 * so extra keys follow the mapper's own settings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "patient_id",
        "patient_name"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LinkPatientsList {

    @JsonProperty("patient_id")
    public String patientId;
    @JsonProperty("patient_name")
    public String patientName;

}
