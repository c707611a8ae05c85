/*
 * Wraps a single Query under the key "query"; a null query is left out of the JSON that is
 * written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "query"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FinancialExchange {

    @JsonProperty("query")
    public Query query;

}
