/*
 * Binds one medication entry: id, name, dose, frequency and created. All of them are free strings
 * with no parsing or checking, so a dose such as "500 mg" is kept exactly as given. Unknown keys
 * are skipped.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "id",
        "dose",
        "frequency",
        "created",
        "name"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Medication {

    @JsonProperty("id")
    public String id;
    @JsonProperty("dose")
    public String dose;
    @JsonProperty("frequency")
    public String frequency;
    @JsonProperty("created")
    public String created;
    @JsonProperty("name")
    public String name;

}
