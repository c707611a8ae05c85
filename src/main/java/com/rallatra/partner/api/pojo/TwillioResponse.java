/*
 * Holds the token and room_id strings from a response body. Unknown keys are skipped, and a null
 * value is left out on write.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "token",
        "room_id"
})
public class TwillioResponse {

    @JsonProperty("token")
    public String token;
    @JsonProperty("room_id")
    public String roomId;


}
