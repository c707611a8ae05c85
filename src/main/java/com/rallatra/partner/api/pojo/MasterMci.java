/*
 * Binds one MCI entry, an int id and a name, from a JSON master list.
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
        "mci_name"
})
public class MasterMci {

    @JsonProperty("id")
    public int id;
    @JsonProperty("mci_name")
    public String mciName;

    // Text built from this object shows only mciName, not the id; it is null when no name was
    // read.
    @Override
    public String toString() {
        return mciName;
    }
}
