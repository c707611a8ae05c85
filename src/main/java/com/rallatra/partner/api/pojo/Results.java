/*
 * Wraps a single Rate under the rate key. The class has no ignoreUnknown, so extra keys fail the
 * read under default settings.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rate"
})
public class Results {

    @JsonProperty("rate")
    public Rate rate;

}
