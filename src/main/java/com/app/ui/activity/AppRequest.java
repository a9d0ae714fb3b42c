/*
 * Callers build the request, call setTypeToke with the expected result type, optionally call
 * setRequestBody, and then queue it. When the response comes back, parseResponse turns the raw
 * body into the result, and for error statuses parseError supplies the message.
 */
package com.app.ui.activity;

import android.text.TextUtils;

import com.app.ThisAppApplication;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Description : 应用的请求：结果用Gson按TypeToken解析，登录后带上Token头。
 * 状态码>=300时：T为String则onSucceed得到服务器的提示信息，否则进onFailed；提示信息都在response.getException().getMessage()。
 */
public class AppRequest<T> extends Request<T> {

    private Type mType;

    public AppRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public AppRequest(String url, RequestMethod method) {
        super(url, method);
        // The token is read when the request is constructed, so a token saved after that is not
        // sent. No header is added when there is no token.
        String token = SharedPreferencesUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token))
            addHeader("Token", token);
    }

    /**
     * Must be called before the response arrives; without it a successful response parses to null.
     */
    public void setTypeToke(TypeToken<T> token) {
        mType = token.getType();
    }

    public void setRequestBody(Object bean) {
        setDefineRequestBodyForJson(ThisAppApplication.getGson().toJson(bean));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parseResponse(Headers headers, byte[] body) throws Exception {
        // The type is compared by identity, and TypeToken<String> gives exactly String.class, so
        // for String requests the error text becomes the result. A status of 299 counts as
        // success, while 300 and above count as errors.
        if (headers.getResponseCode() >= 300 && mType == String.class)
            return (T) parseError(headers, body);
        if (headers.getResponseCode() >= 300) // 提示信息不能解析成T：交给onFailed
            throw new Exception(parseError(headers, body));
        String json = new String(body, StandardCharsets.UTF_8);
        // An empty or whitespace-only body gives null instead of a Gson error.
        if (mType == null || json.trim().isEmpty())
            return null;
        return ThisAppApplication.getGson().fromJson(json, mType);
    }

    /** 服务器的提示信息：JSON字符串取其内容，否则原文 */
    @Override
    protected String parseError(Headers headers, byte[] body) {
        // A body of "abc" with its quotes is a JSON string and comes back as abc. An object, a
        // number or non-JSON text is returned unchanged, and parse exceptions are swallowed.
        String text = super.parseError(headers, body);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
                return e.getAsString();
        } catch (RuntimeException ignored) {
        }
        return text;
    }
}
