/*
 * Describes one template field as Jackson binds it: mostly strings, two ints and an untyped option
 * value. Unknown keys are skipped, and null fields are left out on write, though the int fields
 * are always written because they can never be null.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonPropertyOrder({
        "field_name",
        "template_label",
        "field_type",
        "field_order",
        "field_default_value",
        "field_placeholder",
        "field_class",
        "alarm_flag",
        "chart_flag",
        "option_value",
        "field_required",
})
public class TemplateDetail {

    // Read and written under the key field_name.
    @JsonProperty("field_name")
    public String templateId;

    @JsonProperty("template_label")
    public String templateLabel;

    @JsonProperty("field_type")
    public String fieldType;

    // A missing key leaves 0, the same value as an explicit 0.
    @JsonProperty("field_order")
    public int fieldOrder;

    @JsonProperty("field_default_value")
    public String fieldDefaultValue;

    @JsonProperty("field_placeholder")
    public String fieldPlaceholder;

    @JsonProperty("field_class")
    public String fieldClass;

    @JsonProperty("alarm_flag")
    public int alarmFlag;

    @JsonProperty("chart_flag")
    public String chart_flag;

    // Typed as Object, so Jackson fills it with whatever shape the JSON holds, such as a string, a
    // list or a map.
    @JsonProperty("option_value")
    public Object optionValue;

    @JsonProperty("field_required")
    public String fieldRequired;

    public int viewType; // Used internally to load proper View Type
}
