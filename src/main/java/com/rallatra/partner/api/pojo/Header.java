/*
 * Describes one labeled field by its id, type, label and value, all read from JSON as strings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "id",
        "type",
        "label",
        "value"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Header {

    @JsonProperty("id")
    public String id;
    @JsonProperty("type")
    public String type;
    @JsonProperty("label")
    public String label;
    @JsonProperty("value")
    public String value;
    // This field has no annotation but is public, so Jackson still maps it under the name
    // viewType.
    public int viewType;

}
