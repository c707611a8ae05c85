/*
 * Holds one medicine's name, frequency and dose; JSON output lists medicine_name, frequency, dose
 * by the property order, not by the field order.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "medicine_name",
        "frequency",
        "dose"
})
@Parcel
public class TreatmentMedication {

    @JsonProperty("dose")
    public String dose;
    @JsonProperty("medicine_name")
    public String medicineName;
    @JsonProperty("frequency")
    public String frequency;

}
