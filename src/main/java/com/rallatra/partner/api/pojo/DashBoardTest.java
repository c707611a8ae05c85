/*
 * Wraps a list of TestList entries under the JSON key "testList". Jackson builds the object
 * through the empty constructor and then sets the field, and a null list is left out when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"testList"})
public class DashBoardTest {

    public DashBoardTest(List<TestList> testList){
        this.testList = testList;
    }
    // Jackson uses this constructor; the list stays null until a "testList" key sets it.
    public DashBoardTest(){

    }
    @JsonProperty("testList")
    public List<TestList> testList = null;


}
