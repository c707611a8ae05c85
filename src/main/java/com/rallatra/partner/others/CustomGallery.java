/*
 * Pairs a storage file path with a selection flag that starts as false.
 */
package com.rallatra.partner.others;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
