/*
 * Jackson binding for one package: a string id and name, integer management, nurse and message
 * prices, and tax. toString yields packageName, so the object shows as its name.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "package_name",
    "management_price",
    "rallatra_nurse_price",
    "rallatra_message_price",
    "tax"
})
public class PackageList {

    @JsonProperty("id")
    public String id;
    @JsonProperty("package_name")
    public String packageName;
    @JsonProperty("management_price")
    public int managementPrice;
    @JsonProperty("rallatra_nurse_price")
    public int rallatraNursePrice;
    @JsonProperty("rallatra_message_price")
    public int rallatraMessagePrice;
    @JsonProperty("tax")
    public int tax;

    // Returns null when package_name was missing, and string concatenation then prints "null".
    @Override
    public String toString() {
        return this.packageName;
    }
}
