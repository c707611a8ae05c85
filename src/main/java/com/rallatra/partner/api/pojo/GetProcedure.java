/*
 * Holds the procedure_list array of ProcedureList items and skips unknown keys. The list stays
 * null, not empty, when the key is missing, so check for null before iterating.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({
        "procedure_list"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetProcedure {

    @JsonProperty("procedure_list")
    public List<ProcedureList> procedureList = null;

}
