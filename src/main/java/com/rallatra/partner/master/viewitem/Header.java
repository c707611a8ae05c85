/*
 * Immutable data for the header row: the display name, the image source Glide loads, and a patient
 * type.
 */
package com.rallatra.partner.master.viewitem;

public class Header {
    public final String name;
    public final String image_src;
    public final String patientType;

    public Header(String name, String image_src, String patientType) {
        this.name = name;
        this.image_src = image_src;
        this.patientType = patientType;
    }

}
