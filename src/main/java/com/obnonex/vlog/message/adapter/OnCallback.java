package com.obnonex.vlog.message.adapter;

public interface OnCallback {

    void hasRead();
}
