/*
 * Maps a second-tier node of the phase-3 dashboard tree. ConfigureDashBoardPhase3rootLevel holds a
 * list of these, and each one holds its own ThirdLevel list under "thirdLevel".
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
    "label_name",
    "thirdLevel"
})
public class Child {

    @JsonProperty("id")
    public String id;
    @JsonProperty("label_name")
    public String labelName;
    // Null rather than empty when the key is absent, so code that iterates it needs a null check.
    @JsonProperty("thirdLevel")
    public List<ThirdLevel> thirdLevel = null;


}
