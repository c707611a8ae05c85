/*
 * Holds one diagnosis record read from JSON, with id, creation time and name kept as strings.
 * Unknown keys are ignored and null fields are left out when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "created", "name"})
public class Diagnosis {

    @JsonProperty("id")
    public String id;
    @JsonProperty("created")
    public String created;
    @JsonProperty("name")
    public String name;

}
