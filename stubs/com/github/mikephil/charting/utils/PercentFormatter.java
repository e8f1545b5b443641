/*
 * Stand-in for MPAndroidChart, which no reachable registry serves: only the members that the app
 * calls. The charts keep their data and draw it plainly.
 */
package com.github.mikephil.charting.utils;

/** The stand-in's charts draw no value texts. */
public class PercentFormatter {
}
