package com.obnonex.vlog.pay;

import java.util.Map;

/**
 * The map payV2 returns, read by its keys resultStatus and result.
 */
public class PayWayZfResult {
    private String resultStatus;
    private String result;

    public PayWayZfResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
