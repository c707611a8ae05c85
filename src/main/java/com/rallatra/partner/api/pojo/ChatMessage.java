/*
 * Maps one chat message from JSON: its id, text, created value and sender name and picture. Every
 * field is a string, so any missing key stays null and is dropped on write.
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
    "message_content",
    "created",
    "name",
    "profile_pic"
})
public class ChatMessage {

    @JsonProperty("id")
    public String id;
    @JsonProperty("message_content")
    public String messageContent;
    // Kept as the raw string from the JSON, with no conversion to a date type here.
    @JsonProperty("created")
    public String created;
    @JsonProperty("name")
    public String name;
    @JsonProperty("profile_pic")
    public String profilePic;

}
