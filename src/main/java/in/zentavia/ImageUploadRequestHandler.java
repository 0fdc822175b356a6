/*
 * Sends the map as an application/x-www-form-urlencoded POST and returns the response body, with
 * its lines joined and trimmed. A non-200 status, or any exception while connecting, writing or
 * reading, comes back as the string "Error" instead of a thrown exception, so callers compare the
 * returned text. The call blocks, so Android requires it off the main thread;
 * DealerUploadRequirement calls it from an AsyncTask.
 */
package in.zentavia;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts an image upload form-encoded and answers the server's body: "1" when the image is stored,
 * "Error" when the upload could not be made.
 */
public class ImageUploadRequestHandler {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Allows 15000 ms each to connect and to read. A stalled server ends in a timeout
            // exception, which is returned as "Error".
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Uri.Builder percent-encodes each key and value. The pair order follows HashMap
            // iteration, not insertion, so "brand=Honda&model=City" may go out in either order.
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(builder.build().getEncodedQuery());
            writer.flush();
            writer.close();
            os.close();

            // Only status 200 counts; any other status, even another 2xx, returns "Error".
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine drops line breaks, so a body of "1" plus a newline becomes "1", and the
                // lines of a multi-line body are joined with no separator.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } else {
                return "Error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Error";
        }
        // Trimming lets leading or trailing whitespace pass a caller's equality test against "1".
        return sb.toString().trim();
    }
}
