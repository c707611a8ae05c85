/*
 * Maps one top-level node of the phase-3 tree, with its parent id and name and the list of Child
 * nodes beneath it.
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
    "parent_id",
    "parent_name",
    "child"
})
public class ConfigureDashBoardPhase3rootLevel {

    @JsonProperty("parent_id")
    public String parentId;
    @JsonProperty("parent_name")
    public String parentName;
    // Null when "child" is absent, so a parent without children needs a null check before
    // iterating.
    @JsonProperty("child")
    public List<Child> child = null;

}
