/*
 * Sends HTTP requests for the app and hands each result to small callback interfaces: the body
 * text on success, a message on failure. GET and form POST calls share one Volley queue built from
 * the constructor's context, take their headers from Util.getRequestHeader, and use a retry policy
 * whose timeout defaults to 30 seconds. post hands the work to the FinalHttp client from
 * Util.getFinalHttp. postWithProgress sends a multipart upload through Apache HttpClient on its
 * own thread and posts progress, success and errors to the context's UI thread, so that context
 * must be an Activity. getInstance keeps one shared instance, and cancel drops Volley requests by
 * tag.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenbefen.android.factory.util.http.CustomMultipartEntity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class DataRequestUtil {

    /**
     * Used whenever a caller passes a timeout of 0, in milliseconds as DefaultRetryPolicy expects.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    private static DataRequestUtil mInstance;

    private RequestQueue mRequestQueue;

    private Context mContext;

    /**
     * Byte length of the multipart body that postWithProgress is uploading, set once its parts are
     * added; progress callbacks divide by it, and every upload on this instance shares it.
     */
    private Long totalSize;

    public interface ProgressResponseListener {
        /**
         * Receives a whole percentage: bytes sent over total size, times 100, truncated.
         */
        void progressResponse(int progress);
    }

    public interface ErrorResponseListener {
        void errorResponse(String err);
    }

    public interface SuccessResponseListener {
        void successResponse(String rs);
    }

    public interface StartResponseListener {
        void startResponse();
    }

    /**
     * Builds its own request queue, so an instance made here directly rather than through
     * getInstance has a separate queue.
     */
    public DataRequestUtil(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The context from the first call is kept for the life of the shared instance and later
     * contexts are ignored; postWithProgress needs that context to be an Activity.
     */
    public static synchronized DataRequestUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataRequestUtil(context);
        }

        return mInstance;
    }

    /**
     * GET with the default timeout; 0 is the value that selects DEFAULT_TIMEOUT_MS.
     */
    public void request(String path, final SuccessResponseListener successResponseListener, final ErrorResponseListener errorResponseListener) {
        request(path, 0 , successResponseListener, errorResponseListener);
    }

    public void request(String path, int timeOut, final SuccessResponseListener successResponseListener, final ErrorResponseListener errorResponseListener) {

        // A path that is empty or not an http or https URL is dropped with no callback, so neither
        // listener hears about it.
        if(TextUtils.isEmpty(path) || !(path.startsWith("http://") || path.startsWith("https://")) ){
            return ;
        }

        path = ConvertUtils.convertChinese(path);
        StringRequest stringRequest = new StringRequest(path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (successResponseListener != null) {
                           successResponseListener.successResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (errorResponseListener != null) {
                            // Appending an empty string turns a null message into the text "null",
                            // so the listener never receives null.
                            errorResponseListener.errorResponse(error.getMessage() + "");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Util.getRequestHeader(mContext);
            }
        };

        // One retry with a backoff multiplier of 1.0. Volley adds timeout times multiplier on each
        // retry, so with the default the first try waits 30000 ms and the retry 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut == 0 ? DEFAULT_TIMEOUT_MS : timeOut, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }

    public void request(final String path, final SuccessResponseListener successResponseListener, final ErrorResponseListener errorResponseListener, final HashMap<String, String> map) {
        request(path, 0, successResponseListener, errorResponseListener, map);
    }

    /**
     * POST overload: the map is sent as form parameters, with the same URL check, error text and
     * retry rules as the GET overload.
     */
    public void request(String path, int timeOut, final SuccessResponseListener successResponseListener, final ErrorResponseListener errorResponseListener, final HashMap<String, String> map) {

        if(TextUtils.isEmpty(path) || !(path.startsWith("http://") || path.startsWith("https://")) ){
            return ;
        }

        path = ConvertUtils.convertChinese(path);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (successResponseListener != null) {
                            successResponseListener.successResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorResponseListener != null) {
                            errorResponseListener.errorResponse(error.getMessage() + "");
                        }

                    }
                }
        ) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                // Returned as given whenever Volley builds the body, which Volley URL-encodes; a
                // null or empty map gives no body.
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Util.getRequestHeader(mContext);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut == 0 ? DEFAULT_TIMEOUT_MS : timeOut, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }

    public void post(String path, final SuccessResponseListener successResponseListener, final ErrorResponseListener errorResponseListener, AjaxParams map) {

        // Only emptiness is checked here, unlike the Volley overloads, so any non-empty path
        // reaches FinalHttp.
        if(TextUtils.isEmpty(path)){
            return ;
        }

        net.tsz.afinal.FinalHttp fh = Util.getFinalHttp();
        fh.post(path, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (successResponseListener != null) {
                    successResponseListener.successResponse(s);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                if (errorResponseListener != null) {
                    // The failure text from FinalHttp is passed on unchanged; the Throwable is not
                    // forwarded.
                    errorResponseListener.errorResponse(strMsg);
                }
            }
        });
    }

    public void postWithProgress(final String path, final SuccessResponseListener successResponseListener, final ErrorResponseListener errorResponseListener, final ProgressResponseListener progressResponseListener, final HashMap<String, Object> map) {

        // The blocking Apache client call runs off the main thread, and every listener is reached
        // through runOnUiThread on mContext.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();
                    HttpPost httpPost = new HttpPost(path);
                    // Connect timeout in milliseconds: 300000, or five minutes.
                    client.getParams().setParameter("http.connection.timeout", 300000);
                    CustomMultipartEntity entity = new CustomMultipartEntity(new CEntity.ProgressListener() {
                        @Override
                        public void transferred(final long num) {
                            // Skipped while totalSize is 0. Example: with 512 of 2048 bytes sent,
                            // (512 / 2048f) * 100 = 25.
                            if (progressResponseListener != null && totalSize != 0) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressResponseListener.progressResponse((int) ((num / (float) totalSize) * 100));
                                    }
                                });
                            }
                        }
                    });

                    Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                    Map.Entry<String, Object> entry = null;
                    while (it.hasNext()) {
                        entry = it.next();
                        // Only File and String values become parts, so values of any other type
                        // are left out of the request; text parts are encoded as UTF-8.
                        if (entry.getValue() instanceof File) {
                            entity.addPart(entry.getKey(), new FileBody((File) entry.getValue()));
                        } else if (entry.getValue() instanceof String) {
                            entity.addPart(entry.getKey(), new StringBody((String) entry.getValue(), Charset.forName("UTF-8")));
                        }
                    }
                    // Must be set after all parts are added and before execute, because the
                    // transfer callbacks fire during execute and need the final length.
                    totalSize = entity.getContentLength();
                    httpPost.setEntity(entity);
                    // Making server call
                    HttpResponse response = client.execute(httpPost, localContext);
                    // The whole body is read into a string before shutdown releases the client's
                    // connections.
                    String serverResponse = EntityUtils.toString(response.getEntity());
                    client.getConnectionManager().shutdown();

                    CEntity.CompleteListener completeListener = new CEntity.CompleteListener() {
                        @Override
                        public void complete() {
                            if (successResponseListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        successResponseListener.successResponse(serverResponse);
                                    }
                                });
                            }
                        }
                    };
                    // Called right after the body is read, so the success listener gets it on the
                    // UI thread once the request has finished.
                    completeListener.complete();

                } catch (Exception e) {
                    // Any exception from building, sending or reading the request ends here, and
                    // its message goes to the error listener on the UI thread.
                    if (errorResponseListener != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorResponseListener.errorResponse(e.getMessage());
                            }
                        });
                    }

                }
            }
        }).start();
    }

    public void cancel() {
        if (mRequestQueue != null) {
            // Cancels only requests whose tag equals the stored context's class name.
            mRequestQueue.cancelAll(mContext.getClass().getName());
        }
    }
}
