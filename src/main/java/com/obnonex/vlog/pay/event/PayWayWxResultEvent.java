/*
 * Carries the outcome of a WeChat-side payment: a success flag, a prepay id and a message.
 */
package com.obnonex.vlog.pay.event;

public class PayWayWxResultEvent {

    public boolean success;
    public String msg;
    public String prepayId;

    public PayWayWxResultEvent(boolean success,String prepayId, String msg) {
        this.success=success;
        this.prepayId=prepayId;
        this.msg=msg;
    }
}
