// Stand-in for NoHttp 1.1.x (com.yolanda.nohttp, not on Maven Central): a file to fetch into fileFolder/fileName.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.RequestMethod;

public class DownloadRequest {

    private final String url;
    private final RequestMethod method;
    private final String fileFolder;
    private final String fileName;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName) {
        this.url = url;
        this.method = method;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }
}
