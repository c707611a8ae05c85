/*
 * Holds one JSON field keyed "1", read by Jackson into _1; unknown keys are skipped, and a null _1
 * is left out when written.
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
public class Bps {

    @JsonProperty("1")
    public String _1;
    // Returns _1 only when index is "1". Any other index, including null, gives null, because
    // "1".equals(null) is false.
    public String getIndexedString(String index) {
        if ("1".equals(index)) {
            return _1;
        }
        return null;
    }
}
