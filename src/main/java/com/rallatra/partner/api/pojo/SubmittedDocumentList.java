/*
 * Jackson holder describing one submitted document: its id, the owning user_id, the file name and
 * type, the document type, an int status, and created and modified stamps. Each instance holds a
 * single entry and has no list field.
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
        "user_id",
        "file_name",
        "file_type",
        "document_type",
        "status",
        "created",
        "modified"
})
public class SubmittedDocumentList {

    @JsonProperty("id")
    public int id;
    @JsonProperty("user_id")
    public int userId;
    @JsonProperty("file_name")
    public String fileName;
    @JsonProperty("file_type")
    public String fileType;
    @JsonProperty("document_type")
    public String documentType;
    // The status is a primitive int, so a missing value reads as 0 and is always written.
    @JsonProperty("status")
    public int status;
    @JsonProperty("created")
    public String created;
    // Typed Object, unlike the String created, so it accepts null, a string or any other JSON
    // value, and callers must check its type before use.
    @JsonProperty("modified")
    public Object modified;

}
