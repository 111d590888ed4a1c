package com.ixleren.theseoulawards.Library;

import android.content.Context;
import android.os.AsyncTask;

import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;

import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one JSON request through HtmlReader off the main thread. When the reply is in, the
 * listener runs on the main thread and getThreadData() gives the wrapped reply, or
 * {"ResponseCode":-1} when the request failed.
 */
public class AsyncThread extends AsyncTask<Void, Void, String> {
    private Context context = null;
    private String STR_Url = null;
    private JSONObject jsonObject = null;
    private String STR_Method = "POST";
    private String STR_Authorization = null;
    private String STR_ThreadData = null;

    //Listener for Definition
    private onAsyncExecuteListener listener = null;

    public AsyncThread(Context context, String STR_Url, JSONObject jsonObject, onAsyncExecuteListener listener) {
        this.context = context;
        this.STR_Url = STR_Url;
        this.jsonObject = jsonObject;
        this.listener = listener;
    }

    public AsyncThread(Context context, String STR_Url, JSONObject jsonObject, onAsyncExecuteListener listener, String STR_Method) {
        this(context, STR_Url, jsonObject, listener);
        this.STR_Method = STR_Method;
    }

    // The caller's token goes out as "Bearer " + STR_Authorization with a GET.
    public AsyncThread(Context context, String STR_Url, JSONObject jsonObject, onAsyncExecuteListener listener, String STR_Method, String STR_Authorization) {
        this(context, STR_Url, jsonObject, listener, STR_Method);
        this.STR_Authorization = STR_Authorization;
    }

    @Override
    protected String doInBackground(Void... params) {
        // HtmlReader takes its time out in seconds.
        int INT_TIME_OUT = HtmlReader.HTML_READER_DEFAULT_TIME_OUT;

        try {
            if (STR_Authorization != null) {
                return HtmlReader.HttpByGetNetworkTokenToJSON(context, STR_Url, INT_TIME_OUT, jsonObject, STR_Authorization);
            } else if ("GET".equals(STR_Method)) {
                return HtmlReader.HttpByGetNetworkJSON(context, STR_Url, INT_TIME_OUT, jsonObject);
            } else if ("PUT".equals(STR_Method)) {
                return HtmlReader.HttpByPutNetworkJSON(context, new URL(STR_Url), INT_TIME_OUT, jsonObject);
            } else if ("DELETE".equals(STR_Method)) {
                return HtmlReader.HttpByDeleteNetworkJSON(context, new URL(STR_Url), INT_TIME_OUT, jsonObject);
            } else {
                return HtmlReader.HttpByPostNetworkJSON(context, new URL(STR_Url), INT_TIME_OUT, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The callers route -1 to NetworkError.
            return "{\"ResponseCode\":-1}";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        STR_ThreadData = result;
        listener.setOnAsyncExecuteListener();
    }

    public String getThreadData() {
        return STR_ThreadData;
    }
}
