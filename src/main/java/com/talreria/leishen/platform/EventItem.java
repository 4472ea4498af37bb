package com.talreria.leishen.platform;

/**
 * Has no fields, so Gson turns each JSON event into an empty object.
 */
public class EventItem {
}
