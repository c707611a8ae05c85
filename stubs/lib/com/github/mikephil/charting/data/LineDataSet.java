// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): keeps its entries and line colour and computes their x/y ranges; the other styling setters do nothing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> values;
    private int color = Color.BLACK;

    /**
     * The label is dropped here; in the library it names the set in the legend.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : values) min = Math.min(min, e.getX());
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : values) max = Math.max(max, e.getX());
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : values) min = Math.min(min, e.getY());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : values) max = Math.max(max, e.getY());
        return max;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Ignored here; the library draws the line at this width.
     */
    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }
}
