package com.galrafen.you.libs.http.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.HttpKit;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ThreadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class HttpFactory {

    /**
     * Proxy built on the first httpApi() call and shared by every later caller; nothing in this
     * class resets it.
     */
    private static HttpApi httpApi;
    /**
     * Built on the first upload, so the server address from HttpKit is read only once; later
     * changes to it do not reach this proxy.
     */
    private static UploadApi uploadApi;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first callers all get
     * the same instance, built with 60-second timeouts and automatic retry on connection failure.
     */
    public static HttpApi httpApi() {
        synchronized (HttpFactory.class) {
            if (httpApi == null) {
                synchronized (HttpFactory.class) {
                    if (httpApi == null) {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                .retryOnConnectionFailure(true)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .connectTimeout(60, TimeUnit.SECONDS);
                        // The log flags are read only at creation time; switching them on
                        // afterwards adds no interceptor to this client.
                        if (HttpKit.getInstance().isSaveLog()
                                || HttpKit.getInstance().isSaveLog3()) {
                            builder.addInterceptor(new HttpLogInterceptor());
                        }
                        OkHttpClient client = builder.build();

                        // Retrofit requires a base URL; this client uses a fixed one, unlike the
                        // upload client, which takes it from HttpKit.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl("https://11")
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .client(client)
                                .build();
                        httpApi = retrofit.create(HttpApi.class);
                    }
                }
            }
            return httpApi;
        }
    }

    /**
     * Upload client with 30-second timeouts and no log interceptor, built lazily under the same
     * class lock as httpApi().
     */
    private static UploadApi uploadApi() {
        synchronized (HttpFactory.class) {
            if (uploadApi == null) {
                synchronized (HttpFactory.class) {
                    if (uploadApi == null) {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        OkHttpClient client = builder
                                .retryOnConnectionFailure(true)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .build();
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(HttpKit.getInstance().getServer())
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .client(client)
                                .build();
                        uploadApi = retrofit.create(UploadApi.class);
                    }
                }
            }
            return uploadApi;
        }
    }

    public static void upload(final List<String> files, final HttpSubscriber<List<String>> subscriber) {
        if (files == null || files.size() <= 0) {
            subscriber.onFailure(-1, "上传文件不能为空");
            return ;
        }
        // Stays null until the first local file is found, so the check after the loop can tell
        // "nothing to send" apart.
        List<MultipartBody.Part> list = null;
        // Remembers the original list positions, because part names use the list index, not the
        // position in parts.
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String filePath = files.get(i);
            if (TextUtils.isEmpty(filePath)) {
                subscriber.onFailure(-1, "上传文件不能为空");
                return ;
            }
            // Only the local copy is trimmed; the entry in files keeps its original spacing unless
            // a server result replaces it.
            filePath = filePath.trim();
            if (TextUtils.isEmpty(filePath)) {
                subscriber.onFailure(-1, "上传文件不能为空");
                return ;
            }
            // The prefix check also matches "https"; such entries count as already uploaded and
            // keep their slot.
            if (filePath.startsWith("http")) {
                continue;
            }
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            File file = new File(filePath);
            if (!file.exists()) {
                subscriber.onFailure(-1, "上传文件路径错误");
                return ;
            }
            RequestBody fileBody = RequestBody.create(file, MediaType.parse(MEDIA_TYPE_NAME));
            if (list == null) {
                list = new ArrayList<>();
            }
            // Names the part by list index, so index 2 is sent as "key2" and looked up under
            // "key2" in the reply.
            list.add(MultipartBody.Part.createFormData("key" + i, file.getName(), fileBody));
            indexes.add(i);
        }
        if (list != null && list.size() > 0) {
            MultipartBody.Part[] parts = new MultipartBody.Part[list.size()];
            for (int i = 0; i < list.size(); i++) {
                parts[i] = list.get(i);
            }
            // observeOn moves the callbacks below onto the main thread.
            uploadApi()
                    .upload(HttpKit.getInstance().getUploadHeaders(), HttpKit.getInstance().getUploadPath(), parts)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpSubscriber<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject object, String msg) {
                            // Each sent index must have its key in the reply; the first missing
                            // key reports failure, after earlier slots have already been
                            // overwritten.
                            for (int i = 0; i < indexes.size(); i++) {
                                int index = indexes.get(i);
                                String key = "key" + index;
                                if (!object.containsKey(key)) {
                                    subscriber.onFailure(-1, "上传失败");
                                    return ;
                                }
                                files.set(index, object.getString(key));
                            }
                            subscriber.onSuccess(files, "上传成功");
                        }

                        @Override
                        protected void onFailure(int errCode, String msg) {
                            subscriber.onFailure(errCode, msg);
                        }
                    });
        } else {
            // With only remote entries, success is reported at once and on the calling thread,
            // with the list unchanged.
            subscriber.onSuccess(files, "上传成功");
        }
    }

    /**
     * Same rules and key mapping as upload, but each file body is a FileRequestBody whose listener
     * drives subscriber.onLoading(totalSize, bytesSoFar).
     */
    public static void upload2(final List<String> files, final FileSubscriber<List<String>> subscriber) {
        if (files == null || files.size() <= 0) {
            subscriber.onFailure(-1, "上传文件不能为空");
            return ;
        }
        List<MultipartBody.Part> list = null;
        final List<Integer> indexes = new ArrayList<>();
        // Clears the shared static totals before new sizes are added, so counts from an earlier
        // upload2 do not carry over.
        clearCache();
        FileRequestBody.ProgressListener listener = new FileRequestBody.ProgressListener() {
            @Override
            public void onProgress(long andIncrement, long current, String tag) {
                // Created lazily because clearCache sets the map back to null.
                if (totalWritten == null) {
                    totalWritten = new HashMap<>();
                }
                totalWritten.put(tag, andIncrement);
                Long total = 0L;
                Iterator<String> iterator = totalWritten.keySet().iterator();
                while(iterator.hasNext()){
                    total+=totalWritten.get(iterator.next());
                }
                // Copied into a final variable so the anonymous Runnable can capture it.
                final Long finalTotal = total;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // totalSize is read when the Runnable runs on the UI thread, not when
                        // progress was reported.
                        subscriber.onLoading(totalSize, finalTotal);
                    }
                });
            }
        };
        for (int i = 0; i < files.size(); i++) {
            String filePath = files.get(i);
            if (TextUtils.isEmpty(filePath)) {
                subscriber.onFailure(-1, "上传文件不能为空");
                return ;
            }
            filePath = filePath.trim();
            if (TextUtils.isEmpty(filePath)) {
                subscriber.onFailure(-1, "上传文件不能为空");
                return ;
            }
            if (filePath.startsWith("http")) {
                continue;
            }
            if (filePath.startsWith("file://")) {
                filePath = filePath.substring(7);
            }
            File file = new File(filePath);
            if (!file.exists()) {
                subscriber.onFailure(-1, "上传文件路径错误");
                return ;
            }
            // The tag is the list index as a string, matching the part name, so each part has
            // exactly one entry in totalWritten.
            FileRequestBody fileRequestBody = new FileRequestBody(file, listener, ""+i);
            // Adds up the byte lengths of all local files; this is the denominator passed to
            // onLoading.
            totalSize += file.length();
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(MultipartBody.Part.createFormData("key" + i, file.getName(), fileRequestBody));
            indexes.add(i);
        }
        if (list != null && list.size() > 0) {
            MultipartBody.Part[] parts = new MultipartBody.Part[list.size()];
            for (int i = 0; i < list.size(); i++) {
                parts[i] = list.get(i);
            }
            uploadApi()
                    .upload(HttpKit.getInstance().getUploadHeaders(), HttpKit.getInstance().getUploadPath(), parts)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpSubscriber<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject object, String msg) {
                            for (int i = 0; i < indexes.size(); i++) {
                                int index = indexes.get(i);
                                String key = "key" + index;
                                if (!object.containsKey(key)) {
                                    subscriber.onFailure(-1, "上传失败");
                                    return ;
                                }
                                files.set(index, object.getString(key));
                            }
                            subscriber.onSuccess(files, "上传成功");
                        }

                        @Override
                        protected void onFailure(int errCode, String msg) {
                            subscriber.onFailure(errCode, msg);
                        }

                        // Only normal completion clears the totals here; the next upload2 call
                        // also clears them at its start.
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            clearCache();
                        }
                    });
        } else {
            subscriber.onSuccess(files, "上传成功");
        }
    }

    /**
     * Latest reported count per part tag for the current upload2; null between uploads and shared
     * by all callers.
     */
    private static Map<String, Long> totalWritten;
    private static long totalSize;
    private static void clearCache() {
        if (totalWritten != null) {
            totalWritten.clear();
            totalWritten = null;
        }
        totalSize = 0L;
    }

    /**
     * args are alternating key and value. An odd count fails, and pairs with a null value are
     * dropped, so ("name", "a", "age", null) becomes {name=a}. With no non-null values, params
     * stays null.
     */
    public static void uploadUrl(boolean multi, String url, HttpSubscriber subscriber, List<String> files,
                                 Object ... args) {
        if (args.length % 2 != 0) {
            subscriber.onFailure(-1, "参数格式错误");
            return ;
        }
        Map<String, Object> params = null;
        if (args.length > 0) {
            for (int i = 0; i < args.length;) {
                String key = args[i++].toString();
                Object value = args[i++];
                if (value != null) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put(key, value);
                }
            }
        }
        uploadUrl(multi, url, subscriber, files, params);
    }

    /**
     * When multi is true at least one file is required; with multi false, files may be null or
     * empty so that only form fields are sent. Unlike upload, an "http" entry fails here instead
     * of being skipped.
     */
    public static void uploadUrl(boolean multi, String url, HttpSubscriber subscriber, List<String> files, Map<String, Object> params) {
        if (multi && (files == null || files.size() <= 0)) {
            subscriber.onFailure(-1, "上传文件不能为空");
            return ;
        }
        // One slot per file plus one per field, for example 2 files and 3 fields make 5. Each file
        // either fills a slot or returns early, so no slot is left null.
        MultipartBody.Part[] parts = new MultipartBody.Part[(files == null? 0 : files.size()) + (params == null ? 0 : params.size())];
        int index = 0;
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i);
                if (TextUtils.isEmpty(filePath)) {
                    subscriber.onFailure(-1, "上传文件不能为空");
                    return ;
                }
                filePath = filePath.trim();
                if (TextUtils.isEmpty(filePath)) {
                    subscriber.onFailure(-1, "上传文件不能为空");
                    return ;
                }
                if (filePath.startsWith("http")) {
                    subscriber.onFailure(-1, "上传文件地址错误");
                    return ;
                }
                if (filePath.startsWith("file://")) {
                    filePath = filePath.substring(7);
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    subscriber.onFailure(-1, "上传文件路径错误");
                    return;
                }
                RequestBody fileBody = RequestBody.create(file, MediaType.parse(MEDIA_TYPE_NAME));
                parts[index++] = MultipartBody.Part.createFormData("key" + i, file.getName(), fileBody);
            }
        }
        if (params != null && params.size() > 0) {
            // Fields follow the files, in the map's iteration order, each sent as its value's
            // toString.
            for (String key : params.keySet()) {
                parts[index++] = MultipartBody.Part.createFormData(key, params.get(key).toString());
            }
        }
        Map<String, String> headers = new HashMap<>();
        // Headers are applied in order, so any HttpKit header named "token" or "format" replaces
        // the value set here.
        headers.put("token", Hawk.get("token", ""));
        headers.put("format", "map");
        headers.putAll(HttpKit.getInstance().getHeaders());
        // The caller's subscriber receives the parsed reply directly; no key-to-slot mapping is
        // done for this path.
        uploadApi()
                .uploadUrl(headers, url, parts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the bytes as a single part "key0", named with the current milliseconds and ".jpeg",
     * and reports the string the server returns under "key0".
     */
    public static void upload(byte[] bytes, HttpSubscriber<String> subscriber) {
        if (bytes == null || bytes.length <= 0) {
            subscriber.onFailure(-1, "上传文件不能为空");
            return ;
        }
        RequestBody fileBody = RequestBody.create(bytes, MediaType.parse(MEDIA_TYPE_NAME));
        MultipartBody.Part part = MultipartBody.Part.createFormData("key0", System.currentTimeMillis() + ".jpeg", fileBody);
        uploadApi()
                .upload(HttpKit.getInstance().getUploadHeaders(), HttpKit.getInstance().getUploadPath(), part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject object, String msg) {
                        if (!object.containsKey("key0")) {
                            subscriber.onFailure(-1, "上传失败");
                            return ;
                        }
                        String url = object.getString("key0");
                        subscriber.onSuccess(url, "上传成功");
                    }

                    @Override
                    protected void onFailure(int errCode, String msg) {
                        subscriber.onFailure(errCode, msg);
                    }
                });
    }

    /**
     * Content type used for every file and byte part, whatever the file's extension.
     */
    private static final String MEDIA_TYPE_NAME = "application/octet-stream";

}
