/*
 * Holds an identifier plus three tiers of breach value, breach condition and action, all as
 * strings bound by Jackson. Unknown keys are skipped, and null fields are dropped on write.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "label3_id",
    "breach_value_one",
    "breach_value_two",
    "breach_value_three",
    "breach_condition_one",
    "breach_condition_two",
    "breach_condition_three",
    "action_message",
    "action_two",
    "action_three"
})
public class ThirdLevel {

    @JsonProperty("label3_id")
    public String label3Id;
    // The first tier is bound to the keys breach_value, breach_condition and action_message, while
    // tiers two and three use keys ending in _two and _three.
    @JsonProperty("breach_value")
    public String breachValueOne;
    @JsonProperty("breach_value_two")
    public String breachValueTwo;
    @JsonProperty("breach_value_three")
    public String breachValueThree;
    @JsonProperty("breach_condition")
    public String breachConditionOne;
    @JsonProperty("breach_condition_two")
    public String breachConditionTwo;
    @JsonProperty("breach_condition_three")
    public String breachConditionThree;
    @JsonProperty("action_message")
    public String actionOne;
    @JsonProperty("action_two")
    public String actionTwo;
    @JsonProperty("action_three")
    public String actionThree;


}
