/*
 * Jackson holder for one sub-widget: an int id, a name and a checked_state kept as a string.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "sub_widget_id",
        "sub_widget_name",
        "checked_state"
})
public class SubWidget {

    @JsonProperty("sub_widget_id")
    public int subWidgetId;
    @JsonProperty("sub_widget_name")
    public String subWidgetName;
    // The checked state is text, not a boolean, so callers must compare it against a string value
    // rather than test it directly.
    @JsonProperty("checked_state")
    public String checkedState;

}
