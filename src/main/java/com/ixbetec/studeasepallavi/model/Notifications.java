/*
 * Holds the notif list, which stays null until something assigns the public field.
 */
package com.ixbetec.studeasepallavi.model;

import java.util.List;

public class Notifications {

    public List<Notification> notif;

    public List<Notification> getNotif() {
        return notif;
    }
}
