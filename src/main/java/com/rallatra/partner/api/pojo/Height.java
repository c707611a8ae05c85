package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "1",
        "2",
        "3",
        "4"
})
public class Height {

    // Java identifiers cannot start with a digit, so keys "1" to "4" map to _1 to _4.
    @JsonProperty("1")
    public String _1;
    @JsonProperty("2")
    public String _2;
    @JsonProperty("3")
    public String _3;
    @JsonProperty("4")
    public String _4;

    // Returns the field for "1" to "4". Any other index, null included, gives null.
    public String getIndexedString(String index) {
        String indexedString = null;
        if("1".equals(index)) {
            indexedString = _1;
        } else if("2".equals(index)) {
            indexedString = _2;
        } else if("3".equals(index)) {
            indexedString = _3;
        } else if("4".equals(index)) {
            indexedString = _4;
        }

        return indexedString;
    }
}
