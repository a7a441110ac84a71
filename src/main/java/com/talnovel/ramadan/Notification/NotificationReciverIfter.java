package com.talnovel.ramadan.Notification;

/**
 * Iftar reminder that AlarmActivity schedules before Maghrib under request code 301. It posts on
 * the "my_noti_ifter" channel, which AlarmActivity creates before scheduling.
 */
public class NotificationReciverIfter extends NotificationReciverSehri {

    public NotificationReciverIfter() {
        super("my_noti_ifter", 301, "Iftar Reminder", "Iftar time is coming soon. Get ready for Iftar");
    }
}
