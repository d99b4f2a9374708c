/*
 * Records each request's URL, TOKEN header, headers, method, form fields and elapsed time, plus up
 * to 3 MB of the response body. It then hands the text to a background task, which either saves it
 * through FileUtils or writes it to the debug log in chunks, depending on HttpKit's flags at that
 * moment.
 */
package com.galrafen.you.libs.http.api;

import com.galrafen.you.libs.http.HttpKit;
import com.galrafen.you.libs.utils.FileUtils;
import com.galrafen.you.libs.utils.LogUtil;
import com.galrafen.you.libs.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

public class HttpLogInterceptor implements Interceptor {

    /**
     * Written at the start of each entry and also passed to FileUtils.save.
     */
    private final String LOG_KEY = "****************L*O*G*L*I*N*E****************";
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes; this caps the peeked body and is passed to
     * FileUtils.save.
     */
    private final long   MAX_SIZE = 1024 * 1024 * 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        StringBuffer buffer = new StringBuffer();
        StringBuffer result = new StringBuffer();
        Response response = null;
        IOException failure = null;
        try {
            Request request = chain.request();
            String dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
            buffer.append("\n" + LOG_KEY +dateFormat);
            buffer.append("\n请求url****** " + request.url().toString());
            buffer.append("\n请求token**** " + request.header("TOKEN"));
            buffer.append("\n请求header**** " + request.headers().toString());
            buffer.append("\n请求方法***** " + request.method());
            // Only FormBody fields are printed, so fields a=1 and b=2 give "{a:1,b:2}"; any other
            // body type logs "null".
            if (request.body() != null) {
                String params = null;
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++) {
                        params = (params == null ? "{" : params + ",") + body.name(i) + ":" + body.value(i);
                    }
                    if (params != null) {
                        params = params + "}";
                    }
                }
                buffer.append("\n请求参数***** " + params);
            } else {
                buffer.append("\n请求参数***** ");
            }

            // The measured time covers the rest of the chain, including the network round trip.
            long startTime = System.nanoTime();
            response = chain.proceed(request);
            long endTime = System.nanoTime();
            long cost = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
            buffer.append("\n请求耗时***** " + cost + "ms\n");

            // Buffers at most MAX_SIZE bytes of the response body in memory. A peeked copy is
            // read so the body is still unread for the caller.
            BufferedSource source = response.peekBody(MAX_SIZE).source();
            result.append("请求结果***** " + source.readString(Charset.forName("UTF-8")) + "\n");
        } catch (IOException e) {
            failure = e;
        }
        // The entry is queued even when proceed failed, in which case the result part is empty.
        ThreadUtils.runOnSubThread(new FileRunnable(buffer.toString(), result.toString()));
        if (response == null && failure != null) {
            // 请求本身失败时把异常交给调用方处理
            throw failure;
        }
        return response;
    }

    private class FileRunnable implements Runnable {

        private String buffer;
        private String result;

        private FileRunnable(String buffer, String result) {
            this.buffer = buffer;
            this.result = result;
        }

        @Override
        public void run() {
            // When both flags are set, the file wins; when neither is set at run time, nothing is
            // written.
            if (HttpKit.getInstance().isSaveLog()) {
                FileUtils.save(new File(HttpKit.getInstance().getLogFilePath()), MAX_SIZE, LOG_KEY, buffer + "\n" + result);
            } else if (HttpKit.getInstance().isSaveLog3()) {
                LogUtil.d("HttpRequest", buffer);
                logInChunks("HttpRequest", result);
            }
        }

        /**
         * Each piece is 2001 minus the tag length, 1990 characters for "HttpRequest". A
         * 5000-character string logs as pieces of 1990, 1990 and 1020; an empty string logs one
         * empty line.
         */
        private void logInChunks(String tag, String longString) {
            int chunkSize = 2001;
            int length = longString.length();

            while (length > chunkSize - tag.length()) {
                String chunk = longString.substring(0, chunkSize - tag.length());
                LogUtil.d(tag, chunk);
                longString = longString.substring(chunkSize - tag.length());
                length = longString.length();
            }

            // 输出最后剩余的部分
            LogUtil.d(tag, longString);
        }
    }

}
