/*
 * Groups three lists for a doctor: degrees, specialities and "doctor_mci" entries. Each starts as
 * an empty list when its key is missing.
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
        "doctor_degree",
        "doctor_speciality",
        "doctor_mci"
})
public class DoctorDegree {
    // DoctorDegree_ holds a single degree, while this class holds the three lists.
    @JsonProperty("doctor_degree")
    public List<DoctorDegree_> doctorDegree = new ArrayList<DoctorDegree_>();
    @JsonProperty("doctor_speciality")
    public List<DoctorSpeciality> doctorSpeciality = new ArrayList<DoctorSpeciality>();
    @JsonProperty("doctor_mci")
    public List<DoctorMcus> doctorMci = new ArrayList<DoctorMcus>();

}
