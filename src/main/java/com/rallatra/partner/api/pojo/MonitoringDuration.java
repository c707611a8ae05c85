/*
 * Jackson-bound id/value pair whose toString gives only the value, so it shows as that text
 * wherever its string form is taken.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "value"
})
public class MonitoringDuration {

    @JsonProperty("id")
    public String id;
    @JsonProperty("value")
    public String value;


    // Returns null if value was missing; with no ignoreUnknown on this class, extra JSON keys fail
    // under default mapper settings.
    @Override
    public String toString() {
        return value;
    }
}
