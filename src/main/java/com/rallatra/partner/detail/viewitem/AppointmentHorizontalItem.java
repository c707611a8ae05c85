/*
 * Holds an immutable pair: a string and an int color, both set once by the constructor.
 */
package com.rallatra.partner.detail.viewitem;

public class AppointmentHorizontalItem {

  public final String string;
  public final int color;

  public AppointmentHorizontalItem(String string, int color) {

    this.string = string;
    this.color = color;
  }

}
