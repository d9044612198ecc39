/*
 * Builds a GET URL from the server_url resource, the action and the session account, sends it over
 * HttpURLConnection and parses the whole reply body as one JSON object. The call blocks, so the
 * dial and lucky-wheel screens run it on worker threads, and each caller checks "code" itself.
 */
package hk.garlevel.ucall.core.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import hk.garlevel.ucall.UCallApplication;
import hk.garlevel.ydsqb.R;

/**
 * Asks the app's server, whose address is the server_url setting. Every answer is a JSON object
 * whose "code" is 0 on success; otherwise "msg" gives the reason.
 */
public final class ServerApi
{

    private ServerApi()
    {
    }

    /**
     * GETs action with the session's account and the given name/value pairs. Runs off the main
     * thread; throws when the server cannot be reached or does not answer JSON.
     */
    public static JSONObject call(String action, String... params) throws Exception
    {
        UCallApplication app = UCallApplication.getInstance();
        StringBuilder url = new StringBuilder(app.getString(R.string.server_url)).append(action)
            .append("?account=").append(URLEncoder.encode(app.getSession().getAccount(), "UTF-8"));
        // Parameters come as name and value pairs, and only the values are URL-encoded. An odd
        // trailing name is dropped, so ("a", "1", "b") adds only "&a=1".
        for (int i = 0; i + 1 < params.length; i += 2)
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection)new URL(url.toString()).openConnection();
        // Allows 5 seconds to connect and 10 seconds of silence per read before an exception is
        // thrown.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // Runs even when reading or parsing throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
