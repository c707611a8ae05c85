/*
 * Jackson holder for one note: the tab it belongs to, its note_type and a description, all strings
 * read verbatim, with unknown keys ignored.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "tab",
        "note_type",
        "description"
})
public class Summary {

    @JsonProperty("tab")
    public String tab;
    @JsonProperty("note_type")
    public String noteType;
    @JsonProperty("description")
    public String description;


}
