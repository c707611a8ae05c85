/*
 * Holds one appointment row as seven public final fields. These are name, imgSrc, request,
 * paymentStatus, an int buttonType, date and time, all set once by the constructor. Nothing is
 * checked, so null strings pass through unchanged.
 */
package com.rallatra.partner.detail.viewitem;

public class AppointmentVerticalItem {

  public final String name;
  public final String imgSrc;
  public final String request;
  public final String paymentStatus;
  public final int buttonType;

  public final String date;
  public final String time;

  public AppointmentVerticalItem(String name, String imgSrc, String request, String paymentStatus, int buttonType, String date, String time) {

    this.name = name;
    this.imgSrc = imgSrc;
    this.request = request;
    this.paymentStatus = paymentStatus;
    this.buttonType = buttonType;
    this.date = date;
    this.time = time;
  }

}
