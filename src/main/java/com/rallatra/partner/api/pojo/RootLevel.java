/*
 * Jackson holder for a named root and the list of ChildLevel1 entries read from its ChildLevel1
 * key.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rootname",
        "ChildLevel1"
})
public class RootLevel {

    @JsonProperty("rootname")
    public String rootname;
    // Starts null and stays null when the key is absent, so it is then left out on write.
    @JsonProperty("ChildLevel1")
    public List<ChildLevel1> childLevel1 = null;

}
