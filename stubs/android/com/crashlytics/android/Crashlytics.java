// Stand-in for the Crashlytics crash-reporting kit, which no registry here serves.
// It reports nothing: only the members the app calls, doing nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
