/*
 * Holds a single procedure name bound from the JSON key name and marked for parceling by Parceler.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name"
})
@Parcel
public class TreatmentProcedure {

    @JsonProperty("name")
    public String name;


}
