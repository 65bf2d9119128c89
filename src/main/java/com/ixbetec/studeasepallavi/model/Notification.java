/*
 * Holds one notification's text and two date strings in public fields, with plain getters and
 * setters and a debug string. No Gson annotations are present, so any mapping uses the field names
 * exactly as written.
 */
package com.ixbetec.studeasepallavi.model;

public class Notification {
    public String notifText;
    public String userDate;
    public String notifDate;

    public String getNotifDate() {
        return notifDate;
    }

    public String getNotifText() {
        return notifText;
    }

    public String getUserDate() {
        return userDate;
    }

    public void setNotifDate(String notifDate) {
        this.notifDate = notifDate;
    }

    public void setNotifText(String notifText) {
        this.notifText = notifText;
    }

    public void setUserDate(String userDate) {
        this.userDate = userDate;
    }

    /**
     * The string shows only notifText and notifDate; userDate is not printed.
     */
    @Override
    public String toString() {
        return "NotifItem{" +
                "notifText = '" + notifText + '\'' +
                ",notifDate = '" + notifDate + '\'' +
                "}";
    }
}
