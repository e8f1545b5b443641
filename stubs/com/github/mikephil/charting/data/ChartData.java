/*
 * Stand-in for MPAndroidChart, which no reachable registry serves: only the members that the app
 * calls. The charts keep their data and draw it plainly.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the one data set of a chart. */
public class ChartData<T extends DataSet> {
    private final List<String> xVals;
    private final T dataSet;

    public ChartData(List<String> xVals, T dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public T getDataSet() {
        return dataSet;
    }
}
