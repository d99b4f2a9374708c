/*
 * Lists the five main tabs, each carrying a fixed int index from 0 to 4.
 */
package com.obnonex.vlog.main.model;

public enum MainTab {

    Home(0),
    match(1),
    Say(2), //作伴
    Msg(3), //消息
    Me(4); //我的

    private int value;

    MainTab(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
