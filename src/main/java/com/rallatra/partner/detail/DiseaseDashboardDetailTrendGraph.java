/*
 * Plots trend readings as a time-based line chart, with one line for each dashboard entry whose
 * chart_flag is "0". onCreate unwraps the list from the arguments. onCreateView switches the host
 * window to fullscreen and calls setChart, which configures the chart, calls refreshGraph to build
 * the data and compute the combined Y and X ranges, and then uses the Y range as the left axis
 * limits. X values are whole hours since the epoch, which the X axis formatter turns back into
 * dates. onDestroyView clears the fullscreen flag again.
 */
package com.rallatra.partner.detail;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardField;
import com.rallatra.partner.api.pojo.DiseaseDashbaord;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

/**
 * Implements the selection listener so that setChart can register this fragment; selections are
 * only logged.
 */
public class DiseaseDashboardDetailTrendGraph extends Fragment implements
        OnChartValueSelectedListener {


    /**
     * Assigned in setChart; refreshGraph dereferences it, so any call must come after
     * onCreateView.
     */
    private LineChart mChart;
    List<DiseaseDashbaord> diseaseDashbaordList;
    /**
     * Combined Y range over all plotted series, filled by setData and used as the left axis
     * bounds; if no series is plotted, both keep their previous values, which start at 0.
     */
    float minValue;
    float maxValue;
    /**
     * Combined X range over all plotted series, in whole hours since the epoch.
     */
    float minDate;
    float maxDate;
    String patientID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            if (getArguments().containsKey("disease_dashboard_trend_list")) {
                diseaseDashbaordList = Parcels.unwrap(
                        getArguments().getParcelable(
                                "disease_dashboard_trend_list"
                        )
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment_disease_dashboard_trend_graph, null);
        // The flag is set on the host activity's window while the graph shows, and cleared in
        // onDestroyView.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setChart(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setChart(View rootView){

        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        mChart.getDescription().setEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // A coefficient of 0.9 lets a flung chart keep gliding for a while; 0 would stop it
        // immediately.
        mChart.setDragDecelerationFrictionCoef(0.9f);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        // set an alternative background color
        mChart.setBackgroundColor(Color.WHITE);
        // Fixed offsets in pixels for left, top, right and bottom; the right one is the widest,
        // and the legend is placed top right outside the drawing area.
        mChart.setViewPortOffsets(80f, 80f, 200f, 80f);

        // Must run before the left axis is configured below, because setData fills minValue and
        // maxValue, which setAxisMinimum and setAxisMaximum read.
        refreshGraph(diseaseDashbaordList);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.RED);
        // Centres the labels between grid lines instead of placing them under the lines.
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f); // one hour
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // A single SimpleDateFormat serves every label; it uses the default locale and time
            // zone.
            private SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Reverses the conversion to hours in setData, e.g. 480000 becomes
                // 1,728,000,000,000 ms; any fraction of an hour is dropped by the cast, so the
                // minutes always show 00.
                long millis = TimeUnit.HOURS.toMillis((long) value);
                return mFormat.format(new Date(millis));
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // Because the bounds are the combined data range, the lowest and highest readings sit on
        // the bottom and top edges of the chart.
        leftAxis.setAxisMinimum(minValue);
        leftAxis.setAxisMaximum(maxValue);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(Color.RED);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setOnChartValueSelectedListener(this);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        mChart.animateXY(3000, 3000);
    }

    /**
     * A null list leaves the current chart data untouched; otherwise the data is rebuilt and
     * invalidate forces a redraw.
     */
    public void refreshGraph(List<DiseaseDashbaord> diseaseDashbaords){
        if(diseaseDashbaords!=null){
            setData(diseaseDashbaords);
            mChart.invalidate();
        }
    }

    private void setData(List<DiseaseDashbaord> diseaseDashbaords) {

        // Colors are picked by series position, so the nth plotted line uses entry n of
        // trend_graph_color_array, with 0 as the default color value.
        TypedArray colorArray = getResources().obtainTypedArray(R.array.trend_graph_color_array);
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        for(int i=0;i<diseaseDashbaords.size();i++){

            DiseaseDashbaord diseaseDashbaord = diseaseDashbaords.get(i);

            // Only entries whose chart_flag is the string "0" become lines; any other value,
            // including null, is skipped.
            if("0".equals(diseaseDashbaord.chart_flag)){

                List<DashboardField> dashboardFields = diseaseDashbaord.dashboardFields;

                if(dashboardFields!=null){

                    ArrayList<Entry> values = new ArrayList<Entry>();

                    for (int j = 0; j < dashboardFields.size(); j++) {

                        DashboardField dashboardField = dashboardFields.get(j);

                        // Creation times must match this pattern; a value that fails to parse is
                        // logged, and that reading is dropped.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = sdf.parse(dashboardField.created);
                            System.out.println(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(date!=null) {
                            try{
                                // A non-numeric reading throws and is skipped on its own, so the
                                // rest of the series is still plotted.
                                float val = Float.parseFloat(dashboardField.enteryVal);
                                // X is truncated to whole hours since the epoch, so readings at
                                // 10:00:00 and 10:59:59 of the same day share one X value.
                                values.add(new Entry(TimeUnit.MILLISECONDS.toHours(date.getTime()), val));
                            }catch (Exception e){

                            }
                        }
                    }

                    if(values.size()>0){
                        // The line chart needs entries in ascending X order, and parsed rows may
                        // arrive in any order.
                        Collections.sort(values, new EntryXComparator());
                        // The series label is the entryDesc of the first field in the original
                        // list, even if that field's reading was dropped.
                        LineDataSet lineDataSet = new LineDataSet(values, diseaseDashbaord.dashboardFields.get(0).entryDesc);
                        // The index equals the number of series already added, so 0 means the
                        // first plotted series, which seeds the ranges; later series only widen
                        // them, e.g. Y ranges 70–90 and 60–85 give minValue 60 and maxValue 90.
                        int index = dataSets.size();
                        if(index==0){
                            minValue = lineDataSet.getYMin();
                            maxValue = lineDataSet.getYMax();

                            minDate = lineDataSet.getXMin();
                            maxDate = lineDataSet.getXMax();
                        }else{

                            float minYValue = lineDataSet.getYMin();
                            float maxYValue = lineDataSet.getYMax();

                            float minXValue = lineDataSet.getXMin();
                            float maxXValue = lineDataSet.getXMax();

                            if(minYValue<minValue){
                                minValue = minYValue;
                            }

                            if(maxYValue>maxValue){
                                maxValue = maxYValue;
                            }

                            if(minXValue<minDate){
                                minDate = minXValue;
                            }

                            if(maxXValue>maxDate){
                                maxDate = maxXValue;
                            }
                        }

                        lineDataSet.setLineWidth(2.5f);
                        lineDataSet.setCircleRadius(4f);

                        int color = colorArray.getColor(dataSets.size(), 0);
                        lineDataSet.setColor(color);
                        lineDataSet.setCircleColor(color);
                        lineDataSet.setHighLightColor(Color.RED);
                        lineDataSet.setValueTextColor(color);

                        lineDataSet.setDrawCircleHole(false);
                        lineDataSet.setValueTextSize(10f);
                        dataSets.add(lineDataSet);
                    }
                }
            }
        }

        // Released once all colors have been read, since a TypedArray must be recycled after use.
        colorArray.recycle();

        // An empty dataSets list still yields a LineData, so the chart then shows no lines rather
        // than keeping the old ones.
        LineData data = new LineData(dataSets);
        data.setValueTextSize(9f);

        // set data
        mChart.setData(data);
    }

    protected float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Logs the selected Y value, its X in epoch hours, and the index of its data set.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
    }
}
