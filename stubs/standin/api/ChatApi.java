package standin.api;

/**
 * API stand-in: chat (the backend's side of IM: ice-breakers, message info, chat user info).
 */
public class ChatApi {

    private final ApiServer api;

    private ChatApi(ApiServer api) {
        this.api = api;
    }

    public static ChatApi register(ApiServer api) {
        ChatApi a = new ChatApi(api);
        api.chat = a;
        return a;
    }
}
