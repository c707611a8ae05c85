/*
 * Binds one history of present illness entry with the shared eight EHR keys: id, user id, type,
 * description, note type, entry type, creator and creation time.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "id",
        "user_id",
        "ehr_type",
        "ehr_desc",
        "note_type",
        "ehr_entry_type",
        "created_by",
        "created"
})
public class EhrHistoryOfPresentIllness {

    // Both ids are strings, matching the family, past, social and examination entry classes but
    // not EhrNote.
    @JsonProperty("id")
    public String id;
    @JsonProperty("user_id")
    public String userId;
    @JsonProperty("ehr_type")
    public String ehrType;
    @JsonProperty("ehr_desc")
    public String ehrDesc;
    @JsonProperty("note_type")
    public String noteType;
    @JsonProperty("ehr_entry_type")
    public String ehrEntryType;
    // An int, so a missing created_by is read as 0 and still appears in serialized output.
    @JsonProperty("created_by")
    public int createdBy;
    @JsonProperty("created")
    public String created;

}
