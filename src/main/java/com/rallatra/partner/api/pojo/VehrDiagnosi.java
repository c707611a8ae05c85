/*
 * Groups the diagnoses of one visit date; Jackson binds the list from diagnosis_list.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.ViewEhrDiagnosisConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.ParcelPropertyConverter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "visit_date",
        "diagnosis_list"
})
public class VehrDiagnosi {

    @JsonProperty("visit_date")
    public String visitDate;
    // The converter annotation tells Parceler how to handle this list; Jackson ignores it and
    // reads the JSON array into DiagnosisList items.
    @JsonProperty("diagnosis_list")
    @ParcelPropertyConverter(ViewEhrDiagnosisConverter.class)
    public List<DiagnosisList> diagnosisList = null;


}
