/*
 * Turns annotated service interfaces into working clients through dynamic proxies. Each interface
 * call collects its arguments into a form body, queues an asynchronous POST, and maps the JSON
 * answer onto a fresh instance of the result type that the callback declares. The proxy call
 * itself returns at once, and the result arrives later on the main thread. One OkHttp client is
 * shared by every factory, while each factory has its own main-thread handler. Parsing is done
 * entirely by reflection, so result classes need an accessible no-argument constructor.
 */
package com.talvavia.dysdk.business.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.annotations.FieldName;
import com.talvavia.dysdk.business.annotations.MethodLabel;
import com.talvavia.dysdk.business.annotations.ParamFlag;
import com.talvavia.dysdk.business.annotations.ParamLabel;
import com.talvavia.dysdk.business.annotations.ParamName;
import com.talvavia.dysdk.business.model.response.ApiResult;
import com.talvavia.dysdk.misc.AppInfoHelper;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the service interfaces work. Each proxy method posts a form with OkHttp to its
 * {@link MethodLabel} path under ShunbDySdkImpl.getApiBaseUrl(), read on every call, with the
 * signed SDK user agent. The form holds the entries of
 * the {@link ParamFlag} map and each {@link ParamName}/{@link ParamLabel} argument, null values sent
 * as "". The JSON answer becomes the callback's result type (see ApiResult; a field's key is its
 * {@link FieldName} or its name). Every result, a failed call or a bad answer included, reaches
 * the callback on the main thread; the method returns the OkHttp call.
 */
public final class ApiFactory {

    /**
     * Static, so all factories and proxies share its connection pool and dispatcher; queued calls
     * run on its threads, never on the caller's.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so the factory may be built on any thread while callbacks still
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiFactory(Context context) {
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods inherited from Object, such as toString, hashCode and equals, run on the
                // handler itself instead of being posted, so logging or storing a proxy never
                // sends a request.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return post(method, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Call post(Method method, Object[] args) {
        // The label is appended with no separator added, so any slash must already be in the base
        // or in the label.
        String url = ShunbDySdkImpl.getInstance().getApiBaseUrl() + method.getAnnotation(MethodLabel.class).label();
        FormBody.Builder form = new FormBody.Builder();
        ApiCallback<Object> callback = null;
        // Stays ApiResult when no argument is a callback; the answer is then parsed but delivered
        // nowhere.
        Class<?> resultType = ApiResult.class;
        Annotation[][] annotations = method.getParameterAnnotations();
        // Arguments are matched to their annotations by position. A callback is recognised by its
        // runtime value, so a null callback argument counts as absent.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof ApiCallback) {
                callback = (ApiCallback<Object>) args[i];
                // T is read from the declared parameter; for example, ApiCallback<InitResponse>
                // gives InitResponse. The parameter must name a concrete class, since a raw or
                // wildcard type would fail this cast.
                resultType = (Class<?>) ((ParameterizedType) method.getGenericParameterTypes()[i]).getActualTypeArguments()[0];
            }
            for (Annotation annotation : annotations[i]) {
                // Every map entry becomes a field. enabled() chooses addEncoded, which expects
                // keys and values already form-encoded, over add, which encodes them.
                if (annotation instanceof ParamFlag && args[i] != null) {
                    for (Map.Entry<String, String> entry : ((Map<String, String>) args[i]).entrySet()) {
                        addField(form, entry.getKey(), entry.getValue(), ((ParamFlag) annotation).enabled());
                    }
                } else if (annotation instanceof ParamName && (args[i] != null || !((ParamName) annotation).optional())) {
                    addField(form, ((ParamName) annotation).name(), (String) args[i], false);
                } else if (annotation instanceof ParamLabel && (args[i] != null || !((ParamLabel) annotation).optional())) {
                    addField(form, ((ParamLabel) annotation).name(), (String) args[i], false);
                }
            }
        }
        // Final copies, because the anonymous callback below needs effectively final values.
        final ApiCallback<Object> resultCallback = callback;
        final Class<?> type = resultType;
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", AppInfoHelper.buildSignedUserAgent())
                    .post(form.build())
                    .build();
        } catch (RuntimeException e) {
            // A malformed base URL fails here, before any call exists.
            deliver(resultCallback, failure(type, e.toString()));
            return null;
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(resultCallback, failure(type, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    String body = response.body().string();
                    // A non-2xx status gives a failure whose msg is, for example, "HTTP 503". A
                    // 2xx body that is not a JSON object throws and becomes a failure carrying the
                    // exception text.
                    result = response.isSuccessful() ? read(type, new JSONObject(body)) : failure(type, "HTTP " + response.code());
                } catch (Exception e) {
                    result = failure(type, e.toString());
                } finally {
                    // Closed on every path, parsing errors included, so the connection goes back
                    // to the pool.
                    response.close();
                }
                deliver(resultCallback, result);
            }
        });
        // Returned so the caller can cancel it; a cancelled call goes through onFailure and still
        // reaches the callback as a failure.
        return call;
    }

    private static void addField(FormBody.Builder form, String key, String value, boolean encoded) {
        // Null keys are dropped, including null keys from a ParamFlag map.
        if (key == null) {
            return;
        }
        if (encoded) {
            form.addEncoded(key, value == null ? "" : value);
        } else {
            form.add(key, value == null ? "" : value);
        }
    }

    private void deliver(final ApiCallback<Object> callback, final Object result) {
        // Calls without a callback end here, and nothing is posted.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * Builds the server's own shape, {"code":-1,"msg":message}, and parses it with read, so a
     * failure is an instance of the expected type. Its code becomes the text "-1", isSuccess() is
     * false, and subclass fields keep their initial values because there is no data object.
     */
    private static Object failure(Class<?> type, String message) {
        try {
            return read(type, new JSONObject().put("code", -1).put("msg", message));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An answer's own fields come from its data object, ApiResult's from the answer itself; a
     * field whose value is an object is read the same way into the field's type.
     */
    private static Object read(Class<?> type, JSONObject json) throws Exception {
        // The field initializers run by this constructor supply the defaults for keys the answer
        // lacks.
        Object target = type.getDeclaredConstructor().newInstance();
        JSONObject data = json.optJSONObject("data");
        // Walks from the result class up through its superclasses, so inherited fields are filled
        // too.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            // For an ApiResult type, the fields declared in ApiResult come from the top level and
            // all others come from data; for any other type, every field comes from the given
            // object. Example: {"code":0,"msg":"ok","data":{"uid":"7"}} read into
            // AccountRegisterResponse sets uid "7", code "0", msg "ok", and data to the text
            // {"uid":"7"}.
            JSONObject source = ApiResult.class.isAssignableFrom(type) && c != ApiResult.class
                    ? (data == null ? new JSONObject() : data) : json;
            for (Field field : c.getDeclaredFields()) {
                FieldName fieldName = field.getAnnotation(FieldName.class);
                String key = fieldName == null ? field.getName() : fieldName.name();
                Object value = source.opt(key);
                // Static fields, missing keys and JSON nulls leave the field at its initial value.
                if (Modifier.isStatic(field.getModifiers()) || value == null || value == JSONObject.NULL) {
                    continue;
                }
                field.setAccessible(true);
                // String fields take any value's text form, so the number 0 becomes "0" and an
                // object becomes its JSON text.
                if (field.getType() == String.class) {
                    field.set(target, value.toString());
                } else if (field.getType() == int.class) {
                    // getInt also accepts numeric strings. A value it cannot convert throws, and
                    // onResponse then turns the whole answer into a failure.
                    field.setInt(target, source.getInt(key));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(target, source.getBoolean(key));
                } else if (value instanceof JSONObject) {
                    field.set(target, read(field.getType(), (JSONObject) value));
                }
            }
        }
        return target;
    }
}
