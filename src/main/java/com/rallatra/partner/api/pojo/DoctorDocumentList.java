/*
 * Wraps the submitted_document_list JSON array as a typed list of SubmittedDocumentList elements
 * for Jackson to bind.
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
        "submitted_document_list"
})
public class DoctorDocumentList {

    // Starts as an empty list, so a payload without this key still gives a non-null list, and
    // writing the object back emits an empty array instead of omitting the key.
    @JsonProperty("submitted_document_list")
    public List<SubmittedDocumentList> submittedDocumentList = new ArrayList<SubmittedDocumentList>();

}
