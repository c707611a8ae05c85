package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "1",
        "2"
})
public class Temperature {

    @JsonProperty("1")
    public String _1;
    @JsonProperty("2")
    public String _2;

    // The keys "1" and "2" return their values. Every other key, null included, returns null, since
    // equals is called on the literal.
    public String getIndexedString(String field_event_param_chart) {
        if ("1".equals(field_event_param_chart)) {
            return _1;
        }
        if ("2".equals(field_event_param_chart)) {
            return _2;
        }
        return null;
    }
}
