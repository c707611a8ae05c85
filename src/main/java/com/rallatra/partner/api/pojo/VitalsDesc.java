/*
 * Holds one set of vital-sign readings, each value paired with a separate unit field and all typed
 * as strings, plus free-text notes. Unknown JSON keys are ignored and null fields are dropped on
 * output.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "height",
        "height_unit",
        "weight",
        "weight_unit",
        "pulse",
        "pulse_unit",
        "bps",
        "bps_unit",
        "bpd",
        "bpd_unit",
        "respiration",
        "respiration_unit",
        "temperature",
        "temperature_unit",
        "bmi",
        "bmi_unit",
        "notes"
})
public class VitalsDesc {

  // Values stay strings exactly as received, so any numeric parsing is left to the caller and a
  // non-numeric value never fails deserialization.
  @JsonProperty("height")
  public String height;
  // Each unit field is read independently of its value, so either one can be null while the other
  // is set.
  @JsonProperty("height_unit")
  public String heightUnit;
  @JsonProperty("weight")
  public String weight;
  @JsonProperty("weight_unit")
  public String weightUnit;
  @JsonProperty("pulse")
  public String pulse;
  @JsonProperty("pulse_unit")
  public String pulseUnit;
  @JsonProperty("bps")
  public String bps;
  @JsonProperty("bps_unit")
  public String bpsUnit;
  @JsonProperty("bpd")
  public String bpd;
  @JsonProperty("bpd_unit")
  public String bpdUnit;
  @JsonProperty("respiration")
  public String respiration;
  @JsonProperty("respiration_unit")
  public String respirationUnit;
  @JsonProperty("temperature")
  public String temperature;
  @JsonProperty("temperature_unit")
  public String temperatureUnit;
  @JsonProperty("bmi")
  public String bmi;
  @JsonProperty("bmi_unit")
  public String bmiUnit;
  // Notes have no unit counterpart and are omitted on output when null.
  @JsonProperty("notes")
  public String notes;


}
