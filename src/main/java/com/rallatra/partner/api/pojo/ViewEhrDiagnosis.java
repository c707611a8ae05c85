/*
 * Wraps the vehr_diagnosis array as a list of per-visit groups; the list stays null when the key
 * is absent.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "vehr_diagnosis"
})
public class ViewEhrDiagnosis {

    @JsonProperty("vehr_diagnosis")
    public List<VehrDiagnosi> vehrDiagnosis = null;

}
