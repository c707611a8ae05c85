/*
 * Plain holder of an id, a name and an int selection value, with no JSON mapping.
 */
package com.rallatra.partner.api.pojo;

public class ClonePatient {

    public String id;
    public String nAME;
    public int selectionValue;

}
