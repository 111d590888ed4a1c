/*
 * Sends HTTPS requests through HttpsURLConnection and returns the response body as a string, for
 * GET, POST, PUT and DELETE. Each public request method opens its own connection, applies one
 * timeout in seconds to both connecting and reading, picks the error or normal stream by status,
 * unwraps gzip when the server declares it, and joins the body lines without their line breaks.
 * The JSON variants add a package header, an Authorization header when a token is available and an
 * Accept-Language header, and wrap the body with its status code in StringToJSON. Most of them
 * send the parameters as key=value pairs built by JSONObjectToGetVariable. Several methods also
 * hand the exchange to UploadLogService through uploadLog after the body is read.
 */
package com.ixleren.theseoulawards.Library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixleren.theseoulawards.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; depending on the method, the Context passed in supplies the stored
 * access token, the language, the package name and the service start used for log upload.
 */
public class HtmlReader {
    //time_out 값 설정 (0이면 time_out 없음)
    public static final int HTML_READER_NO_TIME_OUT = 15 * 0;
    /**
     * Values are in seconds: each method multiplies the timeout by 1000 before passing it to
     * setConnectTimeout and setReadTimeout, so 15 gives 15000 ms for connecting and again for each
     * read.
     */
    public static final int HTML_READER_DEFAULT_TIME_OUT = 15;

    /**
     * Plain GET of a ready-made URL with no extra headers; the body comes back as received, not
     * wrapped in JSON, and nothing is passed to uploadLog.
     */
    public static String HttpByGetNetwork(Context context, URL url, int INT_TIME_OUT) throws Exception {
        // The cast expects an https URL; a URL whose connection is not an HttpsURLConnection makes
        // this line throw ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        conn.setRequestMethod("GET");
        BufferedReader reading_file;
        // getResponseCode sends the request and waits for the status, so all request setup must
        // come before this call; timeouts and I/O failures from here on reach the caller as
        // exceptions.
        int responseCode = conn.getResponseCode();

        // An error status (400 and above) is read from getErrorStream instead of getInputStream.
        // Every method below follows the same rule.
        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            // The body is decompressed only when the Content-Encoding header is exactly gzip; any
            // other value, or none, is read as is.
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }


        String inputLine;
        StringBuffer response = new StringBuffer();
        // readLine strips line terminators, so a body made of the two lines "a" and "b" comes back
        // as "ab".
        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        // Closing the reader also closes the stream it wraps; disconnect then releases the
        // connection.
        reading_file.close();
        conn.disconnect();
        return response.toString();
    }

    /**
     * GET to STR_Url with the InputJson parameters appended as a query string, sending the stored
     * access token when there is one; returns the body wrapped by StringToJSON and passes the raw
     * body to uploadLog. InputJson must not be null, because its toString is called for the debug
     * log.
     */
    public static String HttpByGetNetworkJSON(Context context, String STR_Url, int INT_TIME_OUT, JSONObject InputJson) throws Exception {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        // The empty string is the default when no token has been saved, and the Authorization
        // header is then left out.
        String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");

        // The token itself is not written to the log; the line shows only whether one is present,
        // as four asterisks.
        Log.d("HtmlReader", " STR_AccessToken : " + ("".equals(STR_AccessToken) ? "" : "****"));
        Log.d("HtmlReader", "InputJson : " + InputJson.toString());

        // The "?" is appended even when InputJson is empty, which leaves the URL ending in "?";
        // with {"page":"2"} the query becomes ?page=2.
        URL url = new URL(STR_Url + "?" + JSONObjectToGetVariable(InputJson));


        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        conn.setRequestMethod("GET");

        // The app's own package name is sent in a custom header named package.
        conn.setRequestProperty("package", context.getPackageName());
        // The stored token is sent as it is, with no scheme prefix, unlike the Bearer prefix in
        // HttpByGetNetworkTokenToJSON.
        if (!"".equals(STR_AccessToken)) {
            conn.setRequestProperty("Authorization", STR_AccessToken);
        }

        // The language code is upper-cased before matching: KO or KO_KR maps to ko, anything
        // containing ZH, such as zh_TW, maps to zh, and everything else maps to en.
        String STR_Language = Language.getLanguage(context).toUpperCase();
        if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
            conn.setRequestProperty("Accept-Language", "ko");
        } else {
            if (STR_Language.toUpperCase().contains("ZH")) {
                conn.setRequestProperty("Accept-Language", "zh");
            } else {
                conn.setRequestProperty("Accept-Language", "en");
            }
        }


        BufferedReader reading_file;
        int responseCode = conn.getResponseCode();


        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }


        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        reading_file.close();
        conn.disconnect();

        // StringToJSON runs before uploadLog, so a body that is neither a JSON array nor a JSON
        // object throws here and the log upload is not reached.
        String result = StringToJSON(response.toString(), responseCode);
        // uploadLog receives the raw body, not the wrapped result.
        uploadLog(context, STR_Url, InputJson, responseCode, response.toString());
        return result;
    }
    /**
     * Works like HttpByGetNetworkJSON, except that the token comes from the caller instead of
     * preferences and is always sent, prefixed with "Bearer ".
     */
    public static String HttpByGetNetworkTokenToJSON(Context context, String STR_Url, int INT_TIME_OUT, JSONObject InputJson, String STR_Authorization) throws Exception {
        URL url = new URL(STR_Url + "?" + JSONObjectToGetVariable(InputJson));

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        conn.setRequestMethod("GET");

        conn.setRequestProperty("package", context.getPackageName());
        conn.setRequestProperty("Authorization", "Bearer " + STR_Authorization);

        Log.d("HtmlReader", "InputJson : " + InputJson.toString());


        String STR_Language = Language.getLanguage(context).toUpperCase();
        if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
            conn.setRequestProperty("Accept-Language", "ko");
        } else {
            if (STR_Language.toUpperCase().contains("ZH")) {
                conn.setRequestProperty("Accept-Language", "zh");
            } else {
                conn.setRequestProperty("Accept-Language", "en");
            }
        }


        BufferedReader reading_file;
        int responseCode = conn.getResponseCode();


        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }


        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        reading_file.close();
        conn.disconnect();

        String result = StringToJSON(response.toString(), responseCode);
        uploadLog(context, STR_Url, InputJson, responseCode, response.toString());
        return result;
    }

    /**
     * POST whose body is the key=value pairs from JSONObjectToGetVariable, with no package,
     * Authorization or language headers; the raw body is returned unwrapped but is still passed to
     * uploadLog.
     */
    public static String HttpByPostNetwork(Context context, URL url, int INT_TIME_OUT, JSONObject jsonObject) throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        Log.d("HtmlReader", "InputJson : " + jsonObject.toString());


        conn.setRequestMethod("POST");
        // setDoOutput(true) is required before getOutputStream below may be called.
        conn.setDoOutput(true);

        // The body has to be written and closed before getResponseCode, which sends the request;
        // HttpURLConnection rejects writing output after the response has been read.
        OutputStream os = conn.getOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
        // The pairs carry URL-encoded values separated by &, written as UTF-8 text; an empty
        // JSONObject sends an empty body.
        writer.write(JSONObjectToGetVariable(jsonObject));

        writer.flush();
        writer.close();
        os.close();


        BufferedReader reading_file;
        int responseCode = conn.getResponseCode();

        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }


        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        reading_file.close();
        conn.disconnect();

        uploadLog(context, url.toString(), jsonObject, responseCode, response.toString());
        return response.toString();
    }

    /**
     * POST counterpart of HttpByGetNetworkJSON: the same token, package and language headers, but
     * the parameters go in the request body as key=value pairs instead of the query string, and
     * the response is wrapped by StringToJSON before the raw body is logged.
     */
    public static String HttpByPostNetworkJSON(Context context, URL url, int INT_TIME_OUT, JSONObject jsonObject) throws Exception {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");

        Log.d("HtmlReader", "InputJson : " + jsonObject.toString());

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        conn.setRequestProperty("package", context.getPackageName());
        if (!"".equals(STR_AccessToken)) {
            conn.setRequestProperty("Authorization", STR_AccessToken);
        }

        String STR_Language = Language.getLanguage(context).toUpperCase();
        if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
            conn.setRequestProperty("Accept-Language", "ko");
        } else {
            if (STR_Language.toUpperCase().contains("ZH")) {
                conn.setRequestProperty("Accept-Language", "zh");
            } else {
                conn.setRequestProperty("Accept-Language", "en");
            }
        }

        // All headers are set above this line because getOutputStream connects, and request
        // properties can no longer change after that.
        OutputStream os = conn.getOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
        writer.write(JSONObjectToGetVariable(jsonObject));

        writer.flush();
        writer.close();
        os.close();


        BufferedReader reading_file;
        int responseCode = conn.getResponseCode();

        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }

        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        reading_file.close();
        conn.disconnect();

        //To JSONObject

        String result = StringToJSON(response.toString(), responseCode);
        uploadLog(context, url.toString(), jsonObject, responseCode, response.toString());
        return result;
    }

    /**
     * PUT with the same headers and body format as HttpByPostNetworkJSON; the result is wrapped by
     * StringToJSON, but nothing is passed to uploadLog.
     */
    public static String HttpByPutNetworkJSON(Context context, URL url, int INT_TIME_OUT, JSONObject jsonObject) throws Exception {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");

        Log.d("HtmlReader", "InputJson : " + jsonObject.toString());


        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        conn.setRequestMethod("PUT");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        conn.setRequestProperty("package", context.getPackageName());
        if (!"".equals(STR_AccessToken)) {
            conn.setRequestProperty("Authorization", STR_AccessToken);
        }

        String STR_Language = Language.getLanguage(context).toUpperCase();
        if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
            conn.setRequestProperty("Accept-Language", "ko");
        } else {
            if (STR_Language.toUpperCase().contains("ZH")) {
                conn.setRequestProperty("Accept-Language", "zh");
            } else {
                conn.setRequestProperty("Accept-Language", "en");
            }
        }

        OutputStream os = conn.getOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
        writer.write(JSONObjectToGetVariable(jsonObject));

        writer.flush();
        writer.close();
        os.close();


        BufferedReader reading_file;
        int responseCode = conn.getResponseCode();

        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }

        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        reading_file.close();
        conn.disconnect();

        //To JSONObject
        String result = StringToJSON(response.toString(), responseCode);
        return result;
    }

    /**
     * DELETE with the token, package and language headers and no request body; jsonObject is only
     * written to the debug log and is not sent. The result is wrapped by StringToJSON and not
     * passed to uploadLog.
     */
    public static String HttpByDeleteNetworkJSON(Context context, URL url, int INT_TIME_OUT, JSONObject jsonObject) throws Exception {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
        String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");

        Log.d("HtmlReader", "InputJson : " + jsonObject.toString());


        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(INT_TIME_OUT * 1000);
        conn.setReadTimeout(INT_TIME_OUT * 1000);

        conn.setRequestMethod("DELETE");

        conn.setDoInput(true);
        // Declares an empty body to the server, which matches the fact that no output stream is
        // opened for this request.
        conn.setRequestProperty("Content-Length", "0");

        conn.setRequestProperty("package", context.getPackageName());
        if (!"".equals(STR_AccessToken)) {
            conn.setRequestProperty("Authorization", STR_AccessToken);
        }

        String STR_Language = Language.getLanguage(context).toUpperCase();
        if (STR_Language.equals("KO") || STR_Language.equals("KO_KR")) {
            conn.setRequestProperty("Accept-Language", "ko");
        } else {
            if (STR_Language.toUpperCase().contains("ZH")) {
                conn.setRequestProperty("Accept-Language", "zh");
            } else {
                conn.setRequestProperty("Accept-Language", "en");
            }
        }

        BufferedReader reading_file;
        int responseCode = conn.getResponseCode();
        if (responseCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getErrorStream());
            } else {
                is = conn.getErrorStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        } else {
            //gzip로 받아오는 부분
            InputStream is = null;
            if ("gzip".equals(conn.getContentEncoding())) {
                is = new GZIPInputStream(conn.getInputStream());
            } else {
                is = conn.getInputStream();
            }
            reading_file = new BufferedReader(new InputStreamReader(is));
            //gzip로 받아오는 부분 (끝)
        }

        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = reading_file.readLine()) != null) {
            response.append(inputLine);
        }
        reading_file.close();
        conn.disconnect();

        //To JSONObject
        String result = StringToJSON(response.toString(), responseCode);
        return result;
    }

    /**
     * Wraps a response body with its status as {"ResponseCode":code,"Data":body}. Status 204
     * ignores the body and yields Data as []. For any other status, an empty body or the text null
     * is returned unchanged with no wrapper. A body that parses as a JSON array is stored as an
     * array; otherwise the catch parses it as an object, and if that also fails the JSONException
     * reaches the caller.
     */
    private static String StringToJSON(String result, int responseCode) throws Exception {

        if (responseCode != HttpsURLConnection.HTTP_NO_CONTENT) {
            if (result.equals("null") || result == null || result.length() <= 0) {
                return result;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ResponseCode", responseCode);
            if (responseCode == HttpsURLConnection.HTTP_NO_CONTENT) {
                result = "[]";
            }

            // Example: status 200 with body [1,2] gives {"ResponseCode":200,"Data":[1,2]}.
            JSONArray jsonArray = new JSONArray(result);
            jsonObject.put("Data", jsonArray);

            result = jsonObject.toString();

        } catch (Exception e) {
            //배열이 아니면 JSONObject로 감싼다
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ResponseCode", responseCode);
            if (responseCode == HttpsURLConnection.HTTP_NO_CONTENT) {
                result = "{}";
            }

            // Example: status 404 with body {"msg":"x"} fails as an array, lands here and gives
            // {"ResponseCode":404,"Data":{"msg":"x"}}.
            JSONObject joData = new JSONObject(result);
            jsonObject.put("Data", joData);

            result = jsonObject.toString();
        }
        return result;
    }

    //JSONObject를 받아 ServerURL로 보낼 수 있도록 GetVariable형식으로 변환
    static String JSONObjectToGetVariable(JSONObject jsonObject) {
        // Builds key=value pairs joined with & in the order names() returns them. Values are
        // URL-encoded as UTF-8. Example: {"id":"7","lang":"en"} gives id=7&lang=en, and
        // an empty object gives "". On an exception it returns the pairs built so far.
        String result = "";
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                // Keys are copied as they are, and only values pass through URLEncoder, which
                // turns a space into + and & into %26.
                result = result + jsonObject.names().get(i).toString() + "=" + URLEncoder.encode(jsonObject.getString(jsonObject.names().get(i).toString()), "UTF-8");

                // The & goes between pairs only: with three keys it is appended after i = 0 and i
                // = 1 but not after i = 2.
                if (i < jsonObject.length() - 1) {
                    result = result + "&";
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Puts the request URL, the input JSON, the status code and the raw body into an Intent for
     * UploadLogService and starts it; startService returns without waiting for the service.
     * inputJson must not be null, because its toString is called.
     */
    public static void uploadLog(Context context, String strUrl, JSONObject inputJson, int result, String output) {
        context.startService(new Intent(context, UploadLogService.class).putExtra(UploadLogService.INTEXT_EXTRA_URL, strUrl)
                .putExtra(UploadLogService.INTEXT_EXTRA_INPUT_JSON, inputJson.toString()).putExtra(UploadLogService.INTEXT_EXTRA_RESULT, result)
                .putExtra(UploadLogService.INTEXT_EXTRA_OUTPUT, output));
    }
}
