/*
 * Sends one form-encoded POST and returns the reply body as text. The constructor only stores the
 * URL and the map, and each call of execute builds the body from the map's current entries. It
 * then opens a new connection, writes the body, reads the reply to the end and disconnects, so one
 * instance can be executed again.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the parameters form-encoded (UTF-8) to the URL; execute returns the reply body and throws
 * on any failure.
 */
public class HttpRequest {
    private final String url;
    private final HashMap<String, String> params;

    public HttpRequest(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String execute() throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs come out in HashMap iteration order, so their order in the body is not fixed; an
        // empty map posts an empty body.
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes only before the second and later pairs, so {a=1, b=2} gives
            // "a=1&b=2" or "b=2&a=1".
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            // An error status makes getInputStream throw, so only a successful reply is returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each pass copies only
            // the n bytes just read.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                reply.write(buffer, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // In finally, the connection is released both after a returned reply and after any
            // IOException from writing or reading.
            connection.disconnect();
        }
    }
}
