/*
 * Jackson holder for a set of per-document status strings: a common status plus one each for the
 * pan card, photo, mci, degree and signature. Each value is an independent string that the class
 * stores as sent. None is derived from the others, so common_status reflects only what the JSON
 * contains.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "common_status",
        "pan_card_status",
        "photo_status",
        "mci_status",
        "degree_status",
        "signature_status"
})
public class Response {

    @JsonProperty("common_status")
    public String commonStatus;
    @JsonProperty("pan_card_status")
    public String panCardStatus;
    @JsonProperty("photo_status")
    public String photoStatus;
    @JsonProperty("mci_status")
    public String mciStatus;
    @JsonProperty("degree_status")
    public String degreeStatus;
    @JsonProperty("signature_status")
    public String signatureStatus;

}
