/*
 * Jackson binding of a query envelope: count, creation text, language and a nested results object.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "count",
        "created",
        "lang",
        "results"
})
public class Query {

    // Primitive, so an absent key reads as 0.
    @JsonProperty("count")
    public int count;
    @JsonProperty("created")
    public String created;
    @JsonProperty("lang")
    public String lang;
    @JsonProperty("results")
    public Results results;

}
