package com.talreria.leishen.platform;

/**
 * Has no fields, so Gson maps each gift object to an empty instance.
 */
public class GiftItem{


}
