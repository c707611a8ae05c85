/*
 * Jackson binding for a dated visit summary with patient and doctor ids, doctor name and picture;
 * @Parcel marks it for the $$Parcelable wrapper, which copies its public fields into an Android
 * Parcel.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "visit_summary_date",
        "patient_id",
        "doctor_id",
        "doctor_name",
        "profile_pic"
})
@Parcel
public class PatientVisitSummaryBydate {

    // The $$Parcelable wrapper reads and writes these fields directly by name, so renaming one
    // means changing both classes.
    @JsonProperty("visit_summary_date")
    public String visitSummaryDate;
    @JsonProperty("patient_id")
    public String patientId;
    @JsonProperty("doctor_id")
    public String doctorId;
    @JsonProperty("doctor_name")
    public String doctorName;
    @JsonProperty("profile_pic")
    public String profilePic;


}
