/*
 * Jackson holder for an object whose only key is "1", plus a lookup that returns that value by
 * key.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "1"
})
public class Pulse {

    @JsonProperty("1")
    public String _1;

    // Only the exact key "1" returns _1. Any other key, including null, returns null without
    // throwing, because the literal is the receiver of equals.
    public String getIndexedString (String key)
    {
        if ("1".equals(key))
            return _1;
        else
            return null;
    }

}
