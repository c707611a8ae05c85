/*
 * Maps a JSON object whose Level2Disease list sits under the key "0", alongside parent, type and
 * frequency data. The list binds to that numeric-looking key because Jackson matches property
 * names as plain strings.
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
    "0",
    "ChildLevel",
    "parent_id",
    "frequency",
    "type",
    "label1_disease_id"
})
public class ChildLevel1 {

    @JsonProperty("0")
    public List<Level2Disease> level2Diseases = null;
    @JsonProperty("ChildLevel")
    public String childLevel;

    @JsonProperty("parent_id")
    public String parentId;

    // A missing frequency key reads as false and a missing type as 0, since both are primitives.
    // frequency_value is a separate string that stays null if absent.
    @JsonProperty("frequency")
    public boolean frequency;

    @JsonProperty("frequency_value")
    public String frequency_value;

    @JsonProperty("type")
    public int type;

    @JsonProperty("label1_disease_id")
    public String label1DiseaseId;

}
