/*
 * Binds one investigation as four strings: id, name, description and created. Extra keys are
 * skipped, and null fields are left out when serialized, so a partly filled object writes only
 * what it has.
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
        "description",
        "created",
        "name"
})
public class Investigation {

    @JsonProperty("id")
    public String id;
    @JsonProperty("description")
    public String description;
    @JsonProperty("created")
    public String created;
    @JsonProperty("name")
    public String name;

}
