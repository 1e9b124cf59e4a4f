package com.galroto.convention.models;

/**
 * One announcement: its title, message, date and time. Fields the server left empty stay "".
 */
public class NotificationModel {
    public String Notificationmessage = "";
    public String Date = "";
    public String Time = "";
    public String AnnouncementTitle = "";
}
