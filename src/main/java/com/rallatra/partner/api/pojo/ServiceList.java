/*
 * Wraps a statue flag and the services array of a response, which is read as a list of Service.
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
public class ServiceList {

    @JsonProperty("statue")
    public boolean statue;
    // Starts as an empty list, so a missing services key leaves it empty and iterable. An explicit
    // JSON null still sets it to null.
    @JsonProperty("services")
    public List<Service> services = new ArrayList<>();

}
