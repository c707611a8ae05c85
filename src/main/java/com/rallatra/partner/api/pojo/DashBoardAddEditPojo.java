/*
 * Groups three JSON arrays (frequency, quantity and monitoring entries) into one object that is
 * read or written as a single dashboard payload. On write, any list left null is omitted, so a
 * caller can send just the sections it sets.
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
    "dashboard_frequency",
    "dashboard_quantity",
    "dashboard_monitoring"
})
public class DashBoardAddEditPojo {

    @JsonProperty("dashboard_frequency")
    public List<DashboardFrequency> dashboardFrequency = null;
    @JsonProperty("dashboard_quantity")
    public List<DashboardQuantity> dashboardQuantity = null;
    @JsonProperty("dashboard_monitoring")
    public List<DashboardMonitoring> dashboardMonitoring = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DashBoardAddEditPojo() {
    }

    // Stores the three given list references as they are, so later changes to those lists show
    // through this object. Any null argument is left out when the object is written.
    public DashBoardAddEditPojo(List<DashboardFrequency> dashboardFrequency, List<DashboardQuantity> dashboardQuantity, List<DashboardMonitoring> dashboardMonitoring) {
        super();
        this.dashboardFrequency = dashboardFrequency;
        this.dashboardQuantity = dashboardQuantity;
        this.dashboardMonitoring = dashboardMonitoring;
    }

}
