/*
 * One advice record bound by Jackson from the keys id, user_id, advice, created_by and created,
 * all kept as Strings.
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
        "advice",
        "created_by",
        "created"
})
public class Advice {

    // Ids and the created value stay as the strings received; absent keys leave nulls, which
    // NON_NULL omits on output.
    @JsonProperty("id")
    public String id;
    @JsonProperty("user_id")
    public String userId;
    @JsonProperty("advice")
    public String advice;
    @JsonProperty("created_by")
    public String createdBy;
    @JsonProperty("created")
    public String created;
}
