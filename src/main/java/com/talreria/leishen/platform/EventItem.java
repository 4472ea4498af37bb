/*
 * Holds one event's title, start date and end date as strings, exposed only through getters for
 * EventListAdapter to display.
 */
package com.talreria.leishen.platform;

public class EventItem {
    private String eventTitle;
    private String startDate;
    private String endDate;

    public String getEventTitle() {
        return this.eventTitle;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }
}
