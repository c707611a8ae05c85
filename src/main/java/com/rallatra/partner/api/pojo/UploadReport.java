/*
 * Holds a report's name and link as strings, bound by Jackson and marked for Parceler, which moves
 * them in that same order.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "link"
})
@Parcel
public class UploadReport {

    @JsonProperty("name")
    public String name;
    @JsonProperty("link")
    public String link;


}
