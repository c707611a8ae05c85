// Stand-in for MPAndroidChart's Description (not served by any registry): the chart draws no description, so the setter does nothing.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
