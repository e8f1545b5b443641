/*
 * Stand-in for MPAndroidChart, which no reachable registry serves: only the members that the app
 * calls. The charts keep their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

/** The stand-in's charts draw no legend. */
public class Legend {
    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    public void setFormSize(float size) {
    }
}
