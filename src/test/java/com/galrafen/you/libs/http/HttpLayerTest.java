package com.galrafen.you.libs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.obnonex.vlog.AppDriver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.ApiServer;

/** The HTTP layer the jobs rest on: the answer envelope, the failure codes and uploads. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    @Before
    public void start() {
        app.loggedIn("13800000011", true, true);
    }

    @Test
    public void envelopeFromTheBackend() {
        Robolectric.buildActivity(Activity.class).setup();
        api.route("test/libs/echo", c -> {
            c.msg = "收到";
            return new JSONObject(new java.util.HashMap<>(c.params));
        });
        api.route("test/libs/limit", c -> {
            throw new ApiServer.ApiError(20001, "今天的次数已用完");
        });
        api.route("test/libs/old", c -> {
            throw new ApiServer.ApiError(10012, "请升级到最新版本");
        });

        // pairs with a null value are not sent; the token goes along as a header
        Result r = new Result();
        HttpRequest.post("test/libs/echo", r, "uid", 30000001, "wx", null);
        assertEquals("ok {\"uid\":\"30000001\"} 收到", r.await());
        assertTrue(r.stamp != null);
        assertEquals("test/libs/echo {uid=30000001}", api.lastCall("test/libs/echo"));

        r = new Result();
        HttpRequest.get("test/libs/limit", r);
        assertEquals("fail 20001 今天的次数已用完", r.await());

        // the app's pre-callback takes 10012 (no update data: it shows the message), the caller gets no text
        r = new Result();
        HttpRequest.get("test/libs/old", r);
        assertEquals("fail 10012 ", r.await());
        assertEquals("请升级到最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rawAnswersAndTransportErrors() throws Exception {
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        raw.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = (path.endsWith("items") ? "{\"Err\":0,\"Msg\":\"好\",\"items\":[1,2],\"data\":\"x\",\"time\":\"1700000000\"}"
                    : path.endsWith("err") ? "{\"Err\":7,\"Msg\":\"参数错误\"}"
                    : path.endsWith("array") ? "{\"err\":0,\"data\":[1]}" : "").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.endsWith("down") ? 502 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        raw.start();
        String go = HttpKit.getInstance().getServerGo();
        try {
            HttpKit.getInstance().setServerGo("http://127.0.0.1:" + raw.getAddress().getPort() + "/");
            Result r = new Result();
            HttpGoRequest.get("items", r);
            assertEquals("ok [1,2] 好", r.await());
            assertEquals("1700000000", r.stamp);
            r = new Result();
            HttpGoRequest.post("err", r, "a", 1);
            assertEquals("fail 7 参数错误", r.await());
            r = new Result();
            HttpGoRequest.get("empty", r);
            assertEquals("fail 9996 数据格式错误", r.await());
            // a payload of another type than the caller's fails in the result handling
            List<String> got = new ArrayList<>();
            HttpGoRequest.get("array", new HttpSubscriber<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject data, String msg) {
                    got.add("ok");
                }

                @Override
                protected void onFailure(int errCode, String msg) {
                    got.add(errCode + " " + msg);
                }
            });
            for (int i = 0; i < 200 && got.isEmpty(); i++) app.run(50);
            assertEquals("[9995 结果处理异常]", got.toString());
            r = new Result();
            HttpGoRequest.get("down", r);
            assertEquals("fail 9999 请求失败", r.await());
            raw.stop(0);
            r = new Result();
            HttpGoRequest.get("items", r);
            assertEquals("fail 9998 请求失败", r.await());
        } finally {
            raw.stop(0);
            HttpKit.getInstance().setServerGo(go);
        }
    }

    @Test
    public void uploadsAnswerEachFileByItsKey() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{7, 8, 9});
        String kept = "http://cdn.example/old.jpg";
        Result r = new Result();
        HttpRequest.upload(new ArrayList<>(Arrays.asList(kept, "file://" + photo.getPath())), r);
        assertTrue(r.await(), r.result.startsWith("ok [\"" + kept + "\",\"" + api.base() + "files/"));
        assertTrue(api.lastCall("v1/public/upload").endsWith("files=[key1]"));

        r = new Result();
        HttpRequest.upload(photo.getPath() + ".gone", r);
        assertEquals("fail -1 上传文件路径错误", r.await());
    }

    private class Result extends HttpSubscriber<Object> {
        String result;
        String stamp;

        @Override
        protected void onSuccess(Object data, String msg) {
            stamp = timestamp;
            result = "ok " + (data instanceof String ? data : com.alibaba.fastjson.JSON.toJSONString(data)) + " " + msg;
        }

        @Override
        protected void onFailure(int errCode, String msg) {
            result = "fail " + errCode + " " + msg;
        }

        String await() {
            for (int i = 0; i < 200 && result == null; i++) app.run(50);
            return result;
        }
    }
}
