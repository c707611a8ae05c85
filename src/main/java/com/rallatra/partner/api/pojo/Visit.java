/*
 * Carries a tab string and a description string, read and written as JSON by Jackson, and passed
 * between Android components through the Parceler @Parcel wrapper.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.parceler.Parcel;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "tab",
        "description"
})
@Parcel
public class Visit {

  @JsonProperty("tab")
  public String tab;
  @JsonProperty("description")
  public String description;

}
