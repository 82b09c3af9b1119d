// Stand-in for the runtime library's HTTP client: runs each request off the main thread and raises
// event_responsesuccess or event_responseerror on it.
package anywheresoftware.b4a.http;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class HttpClientWrapper {
    private String event;
    private final Set<Integer> running = new HashSet<Integer>();

    public void Initialize(String event) {
        this.event = event.toLowerCase(BA.cul);
    }

    /** Returns false, and does nothing, while a task with the same id is still running. */
    public boolean Execute(final BA ba, final HttpUriRequestWrapper request, final int taskId) {
        if (!running.add(taskId))
            return false;
        new Thread(() -> {
            HttpResponeWrapper response = null;
            String reason;
            int status = -1;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
                status = c.getResponseCode();
                InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream();
                response = new HttpResponeWrapper(c, in == null ? new byte[0] : in.readAllBytes());
                reason = status < 300 ? "" : new String(response.body, StandardCharsets.UTF_8).trim();
                if (reason.isEmpty())
                    reason = c.getResponseMessage();
            } catch (IOException e) {
                reason = e.toString();
            }
            final HttpResponeWrapper r = response;
            final String rs = reason;
            final int st = status;
            BA.handler.post(() -> {
                running.remove(taskId);
                if (st >= 200 && st < 300)
                    ba.raiseEvent(this, event + "_responsesuccess", r, taskId);
                else
                    ba.raiseEvent(this, event + "_responseerror", r, rs, st, taskId);
            });
        }).start();
        return true;
    }

    /**
     * Holds only a GET URL, unlike the library's request, which also has POST, PUT and DELETE
     * forms and sets headers and timeouts.
     */
    public static class HttpUriRequestWrapper {
        String url;

        public void InitializeGet(String url) {
            this.url = url;
        }
    }

    /**
     * Only GetInputStream and Release are given here, while the library's response also has
     * GetString and StatusCode.
     */
    public static class HttpResponeWrapper {
        private final HttpURLConnection connection;
        final byte[] body;

        HttpResponeWrapper(HttpURLConnection connection, byte[] body) {
            this.connection = connection;
            this.body = body;
        }

        public File.InputStreamWrapper GetInputStream() {
            File.InputStreamWrapper in = new File.InputStreamWrapper();
            in.setObject(new ByteArrayInputStream(body));
            return in;
        }

        public void Release() {
            connection.disconnect();
        }
    }
}
