package standin.api;

/**
 * API stand-in: home, user card, match, prefecture and love stories.
 */
public class HomeApi {

    private final ApiServer api;

    private HomeApi(ApiServer api) {
        this.api = api;
    }

    public static HomeApi register(ApiServer api) {
        HomeApi a = new HomeApi(api);
        api.home = a;
        return a;
    }
}
