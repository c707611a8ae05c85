/*
 * Jackson binding for one parent widget with its int id, name and a nested sub_widget list of
 * SubWidget entries.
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
        "parent_widget_id",
        "parent_widget_name",
        "sub_widget"
})
public class PatientDashbaordStep1 {

    @JsonProperty("parent_widget_id")
    public int parentWidgetId;
    @JsonProperty("parent_widget_name")
    public String parentWidgetName;
    // Null if sub_widget is missing, so any walk over the widget tree needs a null check at this
    // level.
    @JsonProperty("sub_widget")
    public List<SubWidget> subWidget = null;


}
