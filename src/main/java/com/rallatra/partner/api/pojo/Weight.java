/*
 * Holds one string under the JSON key "1" and offers lookup of it by that key.
 */
package com.rallatra.partner.api.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "1"
})
public class Weight {


  @JsonProperty("1")
  public String _1;


  // Matches only the exact key "1"; any other key, including null, returns null.
  public String getIndexedString(String key) {
    if ("1".equals(key)) {
      return this._1;
    }
    return null;
  }


}
