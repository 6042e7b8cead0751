/*
 * Stand-in for afinal's http.AjaxParams: the parameters of a FinalHttp post (form fields and files); written here
 * because no served package exists.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：只有文字时按表单（application/x-www-form-urlencoded）发送，
 * 放了文件就按 multipart/form-data 发送。值为 null 的参数不发送。
 */
public class AjaxParams {

    /**
     * This stub always uses this one boundary, while afinal's MultipartEntity makes a random
     * boundary for each request.
     */
    private static final String BOUNDARY = "----AjaxParamsBoundary7MA4YWxkTrZu0gW";

    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

    public AjaxParams() {
    }

    public AjaxParams(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** 放一个文件，文件打不开时抛出 FileNotFoundException */
    public void put(String key, File file) throws FileNotFoundException {
        if (key != null) {
            fileParams.put(key, new FileWrapper(new FileInputStream(file), file.getName()));
        }
    }

    /** 请求体的 Content-Type */
    public String getContentType() {
        if (fileParams.isEmpty()) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /** 把请求体写出去，文件写完即关闭 */
    public void writeTo(OutputStream out) throws IOException {
        if (fileParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            FileWrapper file = entry.getValue();
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = file.inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                file.inputStream.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    /** 一个待上传的文件 */
    private static class FileWrapper {
        final InputStream inputStream;
        final String fileName;

        FileWrapper(InputStream inputStream, String fileName) {
            this.inputStream = inputStream;
            this.fileName = fileName;
        }
    }
}
