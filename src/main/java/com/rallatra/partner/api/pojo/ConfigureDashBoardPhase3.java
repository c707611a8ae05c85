/*
 * Top of the phase-3 dashboard tree. Each ConfigureDashBoardPhase3rootLevel holds Child entries,
 * and those in turn hold ThirdLevel entries.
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
    "ConfigureDashBoardPhase3rootLevel"
})
public class ConfigureDashBoardPhase3 {

    // Bound to the JSON key "rootLevel", not to the Java field name. It stays null if that key is
    // absent.
    @JsonProperty("rootLevel")
    public List<ConfigureDashBoardPhase3rootLevel> configureDashBoardPhase3rootLevel = null;

}
