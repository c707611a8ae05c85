/*
 * Declares a public utility class that holds no fields or methods.
 */
package com.rallatra.partner.util;

public class RealPathUtil {

}
