/*
 * Jackson binding of a prescription reply holding a header list and a body list. Unknown keys are
 * skipped, and an absent key leaves its list null.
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
        "header",
        "body"
})
public class DoctorPrescription_ {

    @JsonProperty("header")
    public List<Header> header;
    @JsonProperty("body")
    public List<Body> body;

}
