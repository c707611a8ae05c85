/*
 * Collects three JSON arrays from one response, master_degree, master_speciality and master_mci,
 * into typed lists that Jackson fills by key.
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
        "master_degree",
        "master_speciality",
        "master_mci"
})
public class DoctorMasterDegree {

    // Each of the three lists starts empty, so a missing key gives an empty list instead of null,
    // and all three arrays are still written on output because NON_NULL skips only nulls.
    @JsonProperty("master_degree")
    public List<MasterDegree> masterDegree = new ArrayList<MasterDegree>();
    @JsonProperty("master_speciality")
    public List<MasterSpeciality> masterSpeciality = new ArrayList<MasterSpeciality>();
    @JsonProperty("master_mci")
    public List<MasterMci> masterMci = new ArrayList<MasterMci>();

}
