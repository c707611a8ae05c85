/*
 * Binds one stored report row from JSON. Its ids are ints, while created_by and created arrive as
 * strings, and keys not listed are skipped.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
        "id",
        "user_id",
        "reports_name",
        "reports_result",
        "ehr_entry_type",
        "created_by",
        "created"
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntredReport {

    // id and userId are primitives, so NON_NULL never drops them, and a missing key writes back as
    // 0.
    @JsonProperty("id")
    public int id;
    @JsonProperty("user_id")
    public int userId;
    @JsonProperty("reports_name")
    public String reportsName;
    @JsonProperty("reports_result")
    public String reportsResult;
    @JsonProperty("ehr_entry_type")
    public String ehrEntryType;
    @JsonProperty("created_by")
    public String createdBy;
    @JsonProperty("created")
    public String created;

}
