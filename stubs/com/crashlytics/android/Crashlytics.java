/*
 * Stand-in for Crashlytics, the crash-reporting service, which is not served: it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
