/*
 * Jackson-bound entry with id, type, label, value, a parent reference and nested ChildPrescription
 * children.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "label",
        "value",
        "parent",
        "child"
})

public class Body {
    // viewType has no JsonProperty, so Jackson maps it by its own name; when the JSON lacks it, it
    // stays 0.
    public int viewType;
    @JsonProperty("id")
    public String id;
    @JsonProperty("type")
    public String type;
    @JsonProperty("label")
    public String label;
    @JsonProperty("value")
    public String value;
    @JsonProperty("parent")
    public String parent;
    // The JSON key child fills childPrescription, which is null when the key is absent.
    @JsonProperty("child")
    public List<ChildPrescription> childPrescription = null;

}
