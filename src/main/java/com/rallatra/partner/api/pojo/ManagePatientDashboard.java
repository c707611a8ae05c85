/*
 * Holds a patient's id, name, profile_pic and is_configured, all as strings, for JSON and, being
 * marked @Parcel, for Parceler transfer. is_configured is outside the order list, so it is written
 * after the listed keys.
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
        "id",
        "name",
        "profile_pic"
})
@Parcel
public class ManagePatientDashboard {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("profile_pic")
    public String profilePic;
    @JsonProperty("is_configured")
    public String is_configured;

}
