/*
 * Groups a list of Visit entries under a vidit_date string and names the Parceler converter for
 * that list.
 */
package com.rallatra.partner.api.pojo;

import com.rallatra.partner.api.parcelerconverter.VisitParcelConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.parceler.ParcelPropertyConverter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "vidit_date",
        "visit"
})
public class SubVisitSummary {

    @JsonProperty("vidit_date")
    public String viditDate;
    // When the object is parcelled, Parceler moves this list through VisitParcelConverter. The
    // class has no ignoreUnknown, so extra JSON keys fail the read under default settings.
    @JsonProperty("visit")
    @ParcelPropertyConverter(VisitParcelConverter.class)
    public List<Visit> visit = null;
}
