/*
 * Holds one entry with an id, a name, a last value and an alarm, all strings, built either by
 * Jackson or directly in code.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "last_value",
        "alarm"
})
public class VitalList {

  @JsonProperty("id")
  public String id;
  @JsonProperty("name")
  public String name;
  @JsonProperty("last_value")
  public String lastValue;
  @JsonProperty("alarm")
  public String alarm;


  // Jackson uses this no-argument constructor, since the four-argument one carries no creator
  // annotation.
  public VitalList() {
  }

  // Lets code build an entry without JSON; arguments are stored as given, with no checks.
  public VitalList(String id, String name, String lastValue, String alarm) {
    this.id = id;
    this.name = name;
    this.lastValue = lastValue;
    this.alarm = alarm;
  }

}
