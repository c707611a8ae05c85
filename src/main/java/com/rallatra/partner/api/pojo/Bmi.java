/*
 * Holds one Jackson value under the JSON key 1 and exposes it through a string index lookup.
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
public class Bmi {

    @JsonProperty("1")
    public String _1;

    public String getIndexedString(String index) {
        // Only the index "1" matches; any other value, including null, returns null.
        if("1".equals(index)){
            return _1;
        }
        return null;
    }

}
