package standin.api;

/**
 * API stand-in: says, drift bottles and the message tab's extras.
 */
public class SayApi {

    private final ApiServer api;

    private SayApi(ApiServer api) {
        this.api = api;
    }

    public static SayApi register(ApiServer api) {
        SayApi a = new SayApi(api);
        api.say = a;
        return a;
    }
}
