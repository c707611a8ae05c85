/*
 * Has the same shape as ServiceList, but binds services to ServiceSpinner, which renders as its
 * plan name.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "statue",
        "services"
})
public class ServiceListSpinner {

    @JsonProperty("statue")
    public boolean statue;
    // Starts empty, so an absent services key still leaves a list that can be iterated. A literal
    // null in the JSON replaces it with null.
    @JsonProperty("services")
    public List<ServiceSpinner> services = new ArrayList<>();

}
