// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): a request (url, method, headers, body) and
// the hook that turns its answer into T; sent with HttpURLConnection by RequestQueue.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileBinary> files = new LinkedHashMap<>();
    private String jsonBody;
    private Object cancelSign;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    /** Makes the body multipart/form-data. */
    public void add(String key, FileBinary binary) {
        // Only a FileBinary is accepted here, whereas NoHttp's add(String, Binary) takes any
        // Binary, such as a file, a bitmap or a stream.
        files.put(key, binary);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Sent as the body with Content-Type application/json (POST and PUT only). */
    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    /** Turns the answer's body (empty when none) into the result; runs on a worker thread for every status. */
    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;

    /** The message of an answer with a status of 300 or more: its body's text, or "HTTP <code>" when empty. */
    protected String parseError(Headers headers, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? "HTTP " + headers.getResponseCode() : text;
    }

    /** Opens the connection and sends the request (worker thread). */
    HttpURLConnection connect() throws IOException {
        boolean hasBody = method == RequestMethod.POST || method == RequestMethod.PUT;
        byte[] body = null;
        String contentType = null;
        if (hasBody && jsonBody != null) {
            body = jsonBody.getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        } else if (hasBody && !files.isEmpty()) {
            String boundary = "----NoHttp" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> p : params.entrySet())
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                        + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, FileBinary> f : files.entrySet()) {
                String name = f.getValue().getFile().getName();
                String type = URLConnection.guessContentTypeFromName(name);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                        + name + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(f.getValue().getFile().toPath()));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            body = out.toByteArray();
            contentType = "multipart/form-data; boundary=" + boundary;
        } else if (hasBody) {
            body = form().getBytes(StandardCharsets.UTF_8);
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        }
        String target = url;
        if (!params.isEmpty() && (!hasBody || jsonBody != null)) target += (url.contains("?") ? "&" : "?") + form();

        URL u = new URL(target); // the app puts raw (Chinese) keywords in paths: quote them as a browser would (keeping %XX escapes)
        try {
            u = new URL(new java.net.URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toASCIIString()
                    .replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // Both timeouts are fixed in this stub, whereas NoHttp lets each request set its own with
        // setConnectTimeout and setReadTimeout.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        if (body != null) {
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        return conn;
    }

    private String form() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
