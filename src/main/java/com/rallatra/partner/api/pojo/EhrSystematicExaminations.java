/*
 * Maps a JSON reply holding the boolean "statue" and a list of EhrSystemicExamination entries
 * under a key that contains a space. The list starts empty, so a reply without that key gives an
 * empty list, not null.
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
        "ehr_Systemic Examination"
})
public class EhrSystematicExaminations {

    @JsonProperty("statue")
    public boolean statue;
    @JsonProperty("ehr_Systemic Examination")
    public List<EhrSystemicExamination> ehrSystemicExamination = new ArrayList<>();

}
