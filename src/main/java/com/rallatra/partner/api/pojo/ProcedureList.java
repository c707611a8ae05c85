/*
 * Jackson holder that pairs a string id with procedure_name and renders as that name.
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
        "procedure_name"
})
public class ProcedureList {

    @JsonProperty("id")
    public String id;
    @JsonProperty("procedure_name")
    public String procedureName;

    // Returns only procedureName, so the id is hidden wherever an item is turned into text, and a
    // missing name yields null.
    @Override
    public String toString() {
        return procedureName;
    }
}
