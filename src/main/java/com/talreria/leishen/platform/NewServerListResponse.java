/*
 * Gson target for the list reply. newServer stays null when the key is absent.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class NewServerListResponse {

    private ArrayList<NewServerItem> newServer;

    public ArrayList<NewServerItem> getNewServer() {
        return newServer;
    }
}
