package standin.api;

/**
 * API stand-in: the Me tab (profile, album, verification, like/visit lists, settings, support).
 */
public class MeApi {

    private final ApiServer api;

    private MeApi(ApiServer api) {
        this.api = api;
    }

    public static MeApi register(ApiServer api) {
        MeApi a = new MeApi(api);
        api.me = a;
        return a;
    }
}
