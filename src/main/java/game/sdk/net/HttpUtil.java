/*
 * Builds GET URLs and runs them asynchronously on a shared OkHttp client. addParam appends query
 * parameters. getText performs the call and reduces every outcome to a body string or null, and
 * getJson and request are thin layers over it. getFileInfo has nothing to do with networking and
 * only derives a file extension from a path.
 */
package game.sdk.net;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * GET requests through OkHttp. The callback runs on an OkHttp thread and always fires: with the
 * body of a successful response, or null (getJson: an empty object) on any failure.
 */
public class HttpUtil {
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * One shared client lets all calls reuse one connection pool; per-call timeouts are set on
     * copies made with newBuilder.
     */
    static final OkHttpClient client = new OkHttpClient();

    /**
     * Appends key=value with "?" or "&". A null value is sent empty.
     */
    public static String addParam(String url, String key, String value) {
        try {
            return url + (url.contains("?") ? "&" : "?") + key + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static void getText(String url, long timeoutSeconds, Callback<String> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            callback.onResult(null);
            return;
        }
        // A timeoutSeconds of 0 means OkHttp puts no limit on the whole call.
        client.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try (ResponseBody responseBody = response.body()) {
                    // A non-2xx status or a missing body leaves body null; the try block closes
                    // the response body either way.
                    if (response.isSuccessful() && responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException ignore) {
                }
                callback.onResult(body);
            }
        });
    }

    public static void getJson(String url, long timeoutSeconds, Callback<JSONObject> callback) {
        getText(url, timeoutSeconds, text -> {
            JSONObject json;
            try {
                // A null body, or text that is not a JSON object, throws here and becomes an empty
                // object, so this callback never receives null.
                json = new JSONObject(text);
            } catch (Exception e) {
                json = new JSONObject();
            }
            callback.onResult(json);
        });
    }

    /**
     * No time limit for the whole call, only OkHttp's connect and read timeouts.
     */
    public static void request(String url, Callback<String> callback) {
        getText(url, 0, callback);
    }

    /**
     * {"info": {"format": the file name's extension, "" if it has none}}.
     */
    public static Map<String, Object> getFileInfo(String path) {
        String name = new File(path).getName();
        Map<String, Object> info = new HashMap<>();
        // "a/b.tar.gz" gives "gz", "file." gives "", and ".hidden" gives "hidden".
        info.put("format", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        Map<String, Object> result = new HashMap<>();
        result.put("info", info);
        return result;
    }
}
