/*
 * Jackson holder for one named record whose id, created and name fields are all strings read
 * verbatim from the JSON.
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
        "created",
        "name"
})
public class Procedure {

    // The id is a String, so numeric ids arrive as text and compare as text.
    @JsonProperty("id")
    public String id;
    @JsonProperty("created")
    public String created;
    @JsonProperty("name")
    public String name;

}
