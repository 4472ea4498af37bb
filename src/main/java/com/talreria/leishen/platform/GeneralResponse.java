/*
 * Read-only pair of a result string and a message.
 */
package com.talreria.leishen.platform;

public class GeneralResponse {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
