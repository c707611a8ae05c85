/*
 * Holds one uploaded report listing: title, report, created, and the first and last name, all
 * strings bound by Jackson. Unknown keys are skipped, and null fields are dropped when written.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "title",
        "report",
        "created",
        "first_name",
        "last_name"
})
public class UploadedReport {

    @JsonProperty("title")
    public String title;
    @JsonProperty("report")
    public String report;
    @JsonProperty("created")
    public String created;
    @JsonProperty("first_name")
    public String firstName;
    @JsonProperty("last_name")
    public String lastName;


}
