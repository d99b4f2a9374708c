package standin.api;

/**
 * API stand-in: VIP and pay (goods, prices, orders, subscriptions).
 */
public class PayApi {

    private final ApiServer api;

    private PayApi(ApiServer api) {
        this.api = api;
    }

    public static PayApi register(ApiServer api) {
        PayApi a = new PayApi(api);
        api.pay = a;
        return a;
    }
}
