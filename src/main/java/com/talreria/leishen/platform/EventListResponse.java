/*
 * Wraps the events array of an event list response; the field stays null if nothing fills it.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class EventListResponse {
    //获取与该api返回的json同名的数组
    private ArrayList<EventItem> events;

    public ArrayList<EventItem> getEvents() {
        return this.events;
    }

}
