/*
 * Maps the "manage_patient_dashboard" JSON array to a list of ManagePatientDashboard entries. The
 * class is also marked for Parceler, so the same object can be passed between Android components,
 * with DashBoardPatientList$$Parcelable doing the parcel work.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.ManagePatientDashboardParcelerConverter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "manage_patient_dashboard"
})
@Parcel
public class DashBoardPatientList {

    // Written to and read from a parcel through ManagePatientDashboardParcelerConverter as a whole
    // list. From JSON it stays null when the key is absent.
    @JsonProperty("manage_patient_dashboard")
    @ParcelPropertyConverter(ManagePatientDashboardParcelerConverter.class)
    public List<ManagePatientDashboard> managePatientDashboard = null;


}
