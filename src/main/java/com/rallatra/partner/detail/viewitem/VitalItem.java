/*
 * Holds one vital reading as four public final strings (name, value, unit and date), all set once
 * by the constructor. The value is kept as text and is not parsed.
 */
package com.rallatra.partner.detail.viewitem;

public class VitalItem {

  public final String name;
  public final String value;
  public final String unit;
  public final String date;

  public VitalItem(String name, String value, String unit, String date) {

    this.name = name;
    this.value = value;
    this.unit = unit;
    this.date = date;
  }

}
