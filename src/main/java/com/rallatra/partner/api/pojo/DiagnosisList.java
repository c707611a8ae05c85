/*
 * Holds a single diagnosis name. @Parcel pairs it with DiagnosisList$$Parcelable, which carries
 * only this field.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@Parcel
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name"})
public class DiagnosisList {

    @JsonProperty("name")
    public String name;

}
