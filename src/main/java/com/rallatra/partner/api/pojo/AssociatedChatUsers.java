/*
 * Jackson wrapper for the chat_list array of ChatList entries.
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
        "chat_list"
})
public class AssociatedChatUsers {

    // Defaults to null, so a reply without chat_list leaves nothing to iterate and callers must
    // check first.
    @JsonProperty("chat_list")
    public List<ChatList> chatList = null;

}
