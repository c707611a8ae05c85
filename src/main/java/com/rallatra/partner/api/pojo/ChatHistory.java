/*
 * Wraps the "message" array of a chat response as a list of ChatMessage objects, ignoring unknown
 * keys on read.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "message"
})
public class ChatHistory {

    // Stays null when the key is absent, and is then omitted on write.
    @JsonProperty("message")
    public List<ChatMessage> message = null;

}
