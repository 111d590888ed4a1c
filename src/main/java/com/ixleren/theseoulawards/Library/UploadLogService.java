/*
 * Sends one log record per intent to a logging endpoint on the worker thread that IntentService
 * provides. The caller's URL and JSON text go into a "message" object along with the user code
 * stored in the app's private settings. That object is wrapped in a body with the result as
 * "status" and the output as "str1", then posted. Any failure is printed and dropped, and the
 * connection is always disconnected afterwards.
 */
package com.ixleren.theseoulawards.Library;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixleren.theseoulawards.R;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadLogService extends IntentService {

    public static final String INTEXT_EXTRA_URL = "url";
    public static final String INTEXT_EXTRA_INPUT_JSON = "inputJson";
    public static final String INTEXT_EXTRA_RESULT  = "result";
    public static final String INTEXT_EXTRA_OUTPUT = "output";

    public UploadLogService() {
        super("UploadLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String input_url = intent.getStringExtra(INTEXT_EXTRA_URL);
            String inputJson = intent.getStringExtra(INTEXT_EXTRA_INPUT_JSON);
            // A missing result extra defaults to 0, so the record is then sent with status "0".
            int result = intent.getIntExtra(INTEXT_EXTRA_RESULT, 0);
            String output = intent.getStringExtra(INTEXT_EXTRA_OUTPUT);
            HttpURLConnection conn = null;

            try {
                try {
                    SharedPreferences pref = getBaseContext().getSharedPreferences(getBaseContext().getString(R.string.SHARED_PREFERENCES_SETTING), MODE_PRIVATE);
                    String STR_UserToken = pref.getString(getBaseContext().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
                    // The empty-string default means UserCode is still written, as "", when no
                    // user code is stored.
                    String STR_UserCode = pref.getString(getBaseContext().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), "");

                    // A missing or malformed inputJson throws here and lands in the catch below,
                    // so nothing is sent for that intent.
                    JSONObject jsonMessage = new JSONObject(inputJson);
                    jsonMessage.put("url", input_url);
                    jsonMessage.put("UserCode", STR_UserCode);

                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("message", jsonMessage);
                    // The status goes out as text, so a result of 200 becomes "200".
                    jsonBody.put("status", Integer.toString(result));
                    jsonBody.put("str1", output);

                    // The endpoint comes from a string resource, not from the intent; the intent's
                    // url travels only inside the message.
                    URL url = new URL(getBaseContext().getString(R.string.Function_log));

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Both limits are 15000 ms, or 15 seconds each, for connecting and for
                    // reading.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);

                    OutputStream outputStream = conn.getOutputStream();
                    OutputStreamWriter outStream = new OutputStreamWriter(outputStream, "UTF-8");
                    outStream.write(HtmlReader.JSONObjectToGetVariable(jsonBody));
                    outStream.flush();
                    outStream.close();
                    outputStream.close();
                    // Reading the response code makes the POST complete and wait for the server's
                    // reply; the code itself is discarded.
                    conn.getResponseCode();
                    Log.d("nh", "uploadLog end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    // Disconnecting here runs on success and on failure, and any error it raises
                    // is ignored.
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }
}
