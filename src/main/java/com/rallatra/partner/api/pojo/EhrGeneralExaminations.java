/*
 * Holds the statue flag and the general physical examination entries from one JSON response, each
 * bound by EhrGeneralPhysicalExamination.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "statue",
        "ehr_General Physical Examination"
})
public class EhrGeneralExaminations {

    // Reads false when the key is missing, and is always written since primitives are never null.
    @JsonProperty("statue")
    public boolean statue;
    // The key ehr_General Physical Examination includes spaces and capitals; any mismatch leaves
    // this list at its empty default.
    @JsonProperty("ehr_General Physical Examination")
    public List<EhrGeneralPhysicalExamination> ehrGeneralPhysicalExamination = new ArrayList<EhrGeneralPhysicalExamination>();

}
