/*
 * Jackson binding of an investigation entry with only id and name. Unknown JSON keys are ignored.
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
        "name"
})
public class InvestigationList {

    @JsonProperty("id")
    public String id;
    @JsonProperty("name")
    public String name;

}
