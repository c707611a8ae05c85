// Stand-in for SlideDateTimePicker's SlideDateTimeListener (not served by any registry): told the picked date and time, or that the pick was cancelled.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
