/*
 * Holds a treatment's creation date and its medication and procedure lists, bound by Jackson and
 * marked for Parceler.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.TreatmentMedicationParcelerConverter;
import com.rallatra.partner.api.parcelerconverter.TreatmentProcedureParcelerConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "created_date",
        "Medication",
        "procedure"
})
@Parcel
public class Treatment {

    @JsonProperty("created_date")
    public String createdDate;
    // Bound to the capitalized key Medication; for parceling, the list is handed to
    // TreatmentMedicationParcelerConverter.
    @JsonProperty("Medication")
    @ParcelPropertyConverter(TreatmentMedicationParcelerConverter.class)
    public List<TreatmentMedication> medication = null;
    // Both lists start null, so a missing key leaves null, and the field is then left out on
    // write.
    @JsonProperty("procedure")
    @ParcelPropertyConverter(TreatmentProcedureParcelerConverter.class)
    public List<TreatmentProcedure> procedure = null;

}
