/*
 * Maps one JSON object with two numeric ids, a registration number and a name onto public fields.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "mci_id",
        "id",
        "registration_number",
        "mci_name"
})
public class DoctorMcus {

    // The int fields keep 0 when their key is absent and are never dropped on output, so a 0 here
    // cannot be told apart from a missing value.
    @JsonProperty("mci_id")
    public int mciId;
    @JsonProperty("id")
    public int id;
    @JsonProperty("registration_number")
    public String registrationNumber;
    @JsonProperty("mci_name")
    public String mciName;

}
