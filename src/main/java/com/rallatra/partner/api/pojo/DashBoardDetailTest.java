/*
 * Wraps the "testDetailList" JSON array as a list of TestDetailList entries, ignoring unknown
 * keys.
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
        "testDetailList"
})
public class DashBoardDetailTest {

    // Left null when the key is absent, in which case it is omitted on write.
    @JsonProperty("testDetailList")
    public List<TestDetailList> testDetailList = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardDetailTest() {
    }

    // Keeps the given list reference itself, so the caller and this object share the same list.
    public DashBoardDetailTest(List<TestDetailList> testDetailList) {
        super();
        this.testDetailList = testDetailList;
    }

}
