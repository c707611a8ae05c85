/*
 * Jackson wrapper whose only field is the notification array of Notification entries; unknown keys
 * are ignored, and the list is null when the key is absent or JSON null.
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
    "notification"
})
public class NotificationPojo {

    @JsonProperty("notification")
    public List<Notification> notification = null;


}
