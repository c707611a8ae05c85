/*
 * Maps one chat list entry from JSON (id, picture, name and freeMsg), skipping unknown keys and
 * writing only non-null fields in the listed order.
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
    "profile_pic",
    "name",
    "freeMsg"
})
public class ChatList {

    @JsonProperty("id")
    public String id;
    @JsonProperty("profile_pic")
    public String profilePic;
    @JsonProperty("name")
    public String name;
    // A primitive, so a missing key reads as 0 and the value is always written, unlike the string
    // fields, which are dropped when null.
    @JsonProperty("freeMsg")
    public int freeMsg;

}
