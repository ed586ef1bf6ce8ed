/* Stand-in for xUtils3 (org.xutils): URL and body of an x.http() request (form-encoded, or multipart once a file is added). */
package org.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String uri;
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();
    private final String boundary = "----xUtilsFormBoundary" + Long.toHexString(System.nanoTime());

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** A null value is left out of the body. */
    public void addBodyParameter(String name, String value) {
        if (value != null) {
            bodyParams.add(new String[]{name, value});
        }
    }

    /** Any file part turns the body into multipart/form-data; a null content type is guessed from the file name. */
    public void addBodyParameter(String name, File file, String contentType) {
        fileParams.add(new Object[]{name, file, contentType});
    }

    /** The Content-Type of the body, or null when there is no body. */
    public String getBodyContentType() {
        if (!fileParams.isEmpty()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return bodyParams.isEmpty() ? null : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeBody(OutputStream out) throws IOException {
        if (fileParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] param : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
            out.write(form.toString().getBytes(UTF_8));
            return;
        }
        for (String[] param : bodyParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0]
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + param[1] + "\r\n").getBytes(UTF_8));
        }
        for (Object[] param : fileParams) {
            File file = (File) param[1];
            String contentType = (String) param[2];
            if (contentType == null) {
                contentType = URLConnection.guessContentTypeFromName(file.getName());
            }
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes(UTF_8));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
    }
}
