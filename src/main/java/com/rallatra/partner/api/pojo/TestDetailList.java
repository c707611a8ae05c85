/*
 * Holds one test result row (id, name, value, alarm) that Jackson binds from JSON as strings, so
 * value and alarm are never parsed. Unknown keys are skipped, and nulls are left out on write.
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
    "value",
    "alarm"
})
public class TestDetailList {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("value")
    public String value;
    @JsonProperty("alarm")
    public String alarm;

    /**
     * No args constructor for use in serialization
     * 
     */
    public TestDetailList() {
    }

    // Sets all four fields in one call, in the same order as the JSON property order.
    public TestDetailList(String id, String name, String value, String alarm) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.alarm = alarm;
    }

}
