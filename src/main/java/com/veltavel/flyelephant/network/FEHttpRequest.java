/*
 * Builds JSON request bodies for a mobile back end, posts them off the UI thread and hands each
 * parsed reply to the caller's HttpReqFinishInterface. A request method fills a JSONObject through
 * setJson, wraps a per-request FEHttpRequestInterface callback in a new FEHttpRequestAsyncTask and
 * executes it with an action name. doInBackground turns the action into a URL and calls doAction,
 * which posts through NetworkHelper and returns the reply text. onPostExecute gives that text to
 * the callback on the UI thread, which builds an FEError plus either the raw JSONObject or a Gson
 * model. The static baseurl and cookie are shared by all instances, and a demo user gets some
 * replies from bundled asset files instead.
 */
package com.veltavel.flyelephant.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.model.CKRankModel;
import com.veltavel.flyelephant.model.ChangKeListModel;
import com.veltavel.flyelephant.model.CommentListItems;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.GainGradeListModel;
import com.veltavel.flyelephant.model.IMContactList;
import com.veltavel.flyelephant.model.JoinApprovalModel;
import com.veltavel.flyelephant.model.LoginInfo;
import com.veltavel.flyelephant.model.OrderDeatil;
import com.veltavel.flyelephant.model.ProductDeatil;
import com.veltavel.flyelephant.model.ProductList;
import com.veltavel.flyelephant.model.PromotionDeatil;
import com.veltavel.flyelephant.model.SaleItemTopTen;
import com.veltavel.flyelephant.model.SaleMonitorModel;
import com.veltavel.flyelephant.model.SalseStoreProductModel;
import com.veltavel.flyelephant.model.SalseStorePromintionModel;
import com.veltavel.flyelephant.model.SearchPromotionItems;
import com.veltavel.flyelephant.model.order.OrderList;
import com.veltavel.flyelephant.util.Tools;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class holds no per-instance fields, so any instance behaves like any other. The task class
 * is a non-static inner class, though, so each running request keeps a reference to the instance
 * that started it until onPostExecute has run.
 */
public class FEHttpRequest {
    /**
     * Read once, when the class is initialised. A system property named flyelephant.baseurl can
     * override the built-in default, but setting it after first use changes nothing. getUrlString
     * appends "/" + action + ".do" to this value, so it should not end in a slash.
     */
    static private String baseurl = System.getProperty("flyelephant.baseurl", "http://api.example/mobile_b");
    /**
     * Static and shared by every request from every instance. doAction hands it unchanged to
     * NetworkHelper.doPost along with the body.
     */
    static private String cookie = null;

    /**
     * A per-request reply handler. It receives the raw reply string, which is null when doAction
     * failed, plus the context and the caller's listener stored in the task. onPostExecute calls
     * it on the UI thread, so it may touch views but must not block.
     */
    interface FEHttpRequestInterface {
        void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish);
    }

    /**
     * Both hooks return their argument untouched, so request bodies go out as plain UTF-8 JSON and
     * replies are read as received. doAction routes every request and every reply through them, so
     * any change here affects all endpoints at once.
     */
    private byte[] encrypt(byte[] data) {
        return data;
    }

    /**
     * Applied to the reply bytes before they are decoded as UTF-8. If this returned null, the
     * String constructor in doAction would throw, and its catch would turn the whole request into
     * a null reply.
     */
    private byte[] decrypt(byte[] data) {
        return data;
    }

    /**
     * A new Gson is built for each call. Any exception from mapping, such as a body that is not
     * JSON or a field whose type does not match, is swallowed and leaves ret at null. A null json
     * string also gives null, because Gson returns null for a null input.
     */
    private <T> T parseJson(String json, Class<T> clazz) {
        T ret = null;
        try {
            Gson gson = new Gson();

            ret = gson.fromJson(json, clazz);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Runs on the AsyncTask's background thread and blocks until NetworkHelper.doPost returns. The
     * only body-less path is a null jsonstr, which comes from the single-argument form of
     * doInBackground. Any exception, from encoding through the post to decoding, is printed and
     * swallowed, so callers see failure only as a null return.
     */
    private String doAction(String url, String jsonstr) {
        // 请求体可能含有密码，不写入日志
        Log.i("FehttpRequest", "url=" + url);
        String ret = null;
        byte[] data = null;
        try {
            // TextUtils.isEmpty treats both null and "" as empty, and either leaves data null so
            // the post carries no body. The request methods in this class pass
            // JSONObject.toString(), which is at least "{}", so they take the encrypt branch.
            if (!TextUtils.isEmpty(jsonstr)) {
                data = encrypt(jsonstr.getBytes("UTF8"));
            }
            // The helper is looked up with a null context on each request. The static cookie rides
            // along unchanged, so every request from this class carries the same cookie value.
            byte[] responseData = NetworkHelper.getInstance(null).doPost(url, data, cookie);
            responseData = decrypt(responseData);
            // The reply is decoded strictly as UTF-8. If responseData were null, this constructor
            // would throw, and the catch below would make doAction return null instead of an empty
            // string.
            ret = new String(responseData, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Wraps JSONObject.put and swallows its JSONException. With org.json, putting a null value
     * removes the key instead of writing JSON null, so a null optional string is simply left out
     * of the body. For example, createChuangke with a null mark sends no mark key at all. Putting
     * the same key twice keeps the later value.
     */
    private void setJson(JSONObject jsonObject, String key, Object object) {
        try {
            jsonObject.put(key, object);
        } catch (Exception e) {
        }
    }

    /**
     * One instance is made per request and, following the AsyncTask rules, can be executed only
     * once, so each request method builds a fresh task. The params passed to execute select the
     * URL form in doInBackground. The result string flows unchanged into onPostExecute.
     */
    class FEHttpRequestAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Kept only so it can be handed back to the callback; it is not used for the network call
         * itself. The task holds it until onPostExecute runs, which keeps an Activity passed here
         * alive for the length of the request.
         */
        private Context ctx;

        /**
         * The per-request parser supplied by the public method. When this is null, onPostExecute
         * does nothing and the caller's listener is never notified.
         */
        private FEHttpRequestInterface reqLinstener;

        /**
         * The caller's listener, which this task only passes on to reqLinstener. The task never
         * calls it directly.
         */
        private HttpReqFinishInterface requestListener;

        /**
         * The constructor takes the caller's listener before the parser. The anonymous callbacks
         * receive their ctx and reqFinish back through these fields, so the values they see are
         * the same ones the public method was given.
         */
        public FEHttpRequestAsyncTask(Context ctx, HttpReqFinishInterface requestListener,
                FEHttpRequestInterface reqListener) {
            super();
            this.reqLinstener = reqListener;
            this.ctx = ctx;
            this.requestListener = requestListener;
        }

        /**
         * Takes one, two or three strings. With one, the string is used as the full URL and no
         * body is sent. With two, it is action plus body. With three, it is action, a path suffix
         * and a body. Every execute call in this class passes two strings, so each request ends up
         * as baseurl + "/" + action + ".do".
         */
        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            if (params.length > 1) {
                String url;
                String postParams;
                if (params.length > 2) {
                    // The three-string form puts params[1] between baseurl and the action as a
                    // path suffix. The body then moves to params[2].
                    url = getUrlString(params[0], params[1]);
                    postParams = params[2];
                } else {
                    url = getUrlString(params[0], null);
                    postParams = params[1];
                }
                ret = doAction(url, postParams);
            } else {
                // The single string is posted as given, with no URL building and a null body.
                // doAction then skips encryption and sends no payload.
                ret = doAction(params[0], null);
            }
            return ret;
        }

        /**
         * Worked example: with baseurl B and action "login", a null suffix gives B/login.do. A
         * suffix of "/shop" gives B/shop/login.do. The suffix is concatenated without a separator,
         * so it must begin with "/" to form its own path segment.
         */
        private String getUrlString(String action, String suffix) {
            return suffix != null ? baseurl + suffix + "/" + action + ".do" : baseurl + "/" + action + ".do";
        }

        /**
         * Runs on the UI thread once doInBackground has returned, so the parse and the listener
         * call both happen on the main thread. A cancelled task skips this method under the
         * AsyncTask rules.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (reqLinstener != null) {
                // Logs the entire reply text at info level, including "null" when doAction failed.
                // Unlike the request body, the reply is not kept out of the log.
                Log.i("FehttpRequest", "result=" + result);
                reqLinstener.finishRequest(result, ctx, requestListener);
            }
        }

    }

    // 商品库
    public void requestPromotionsdList(final Context ctx, final HttpReqFinishInterface reqFinish,
            int type, String promotionIdList, int mode, int storeId, int curPage) {
        // Only informs the user: its boolean is not checked here, so when offline a toast appears
        // and the request is still posted. The failed post then yields a null reply, and the
        // callback reports a null model with the parse exception's message.
        checkNetWork(ctx);
        JSONObject json = new JSONObject();
        // curPage is always sent. The other fields go out only inside their ranges: type above 0,
        // mode at 0 or more, storeId above 0, and a non-null promotionIdList. Example: type 0,
        // mode -1, storeId 5 and curPage 1 give {"curPage":1,"storeId":5}.
        setJson(json, "curPage", curPage);
        if (type > 0) {
            setJson(json, "type", type);
        }
        if (promotionIdList != null) {
            setJson(json, "promotionIdList", promotionIdList);
        }
        if (mode >= 0) {
            setJson(json, "mode", mode);
        }
        if (storeId > 0) {
            setJson(json, "storeId", storeId);
        }

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                // A null or non-JSON reply makes the constructor throw. The catch leaves
                // jsonObject null and stores the exception text in errMsg, so the listener then
                // gets a null SearchPromotionItems.
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SearchPromotionItems items = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    // This is the one callback in the class that maps the model only when result
                    // equals FEError.REQUEST_SUCCRESS_CODE. A reply with any other code reaches
                    // the listener as null items alongside the server's code and message.
                    if (error.errCode == FEError.REQUEST_SUCCRESS_CODE) {
                        try {
                            Gson gson = new Gson();
                            items = gson.fromJson(json, SearchPromotionItems.class);
                        } catch (Exception e) {
                            // A Gson mapping failure overrides the server's success code with
                            // REQUEST_ERROR_CODE and the exception text. The listener can
                            // therefore trust that a success code here comes with non-exception
                            // mapping.
                            error.errCode = FEError.REQUEST_ERROR_CODE;
                            error.errMsg = e.getLocalizedMessage();
                        }
                    }
                }
                reqFinish.onReqFinish(items, error);
            }
        });
        // Prints the whole request body to standard output.
        System.out.println("####### json=" + json.toString());
        // With two strings this resolves to baseurl + "/findPdListByType.do". The body is the JSON
        // built above.
        asyncTask.execute("findPdListByType", json.toString());
    }

    // 登陆
    public void Login(final Context ctx, final HttpReqFinishInterface reqFinish, String loginID, String pwd) {
        // A null loginID or pwd leaves out the username or password key, because the put calls are
        // skipped. An empty string, by contrast, is still sent.
        checkNetWork(ctx);

        JSONObject json = new JSONObject();
        if (loginID != null) {
            setJson(json, "username", loginID);
        }
        if (pwd != null) {
            setJson(json, "password", pwd);
        }
        FEHttpRequestAsyncTask async = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                // loginInfo starts as a new LoginInfo rather than null. When the reply is not
                // JSON, the listener therefore receives an empty instance, and callers must go by
                // the FEError to tell whether the login succeeded.
                LoginInfo loginInfo = new LoginInfo();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }

                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped whatever its result code. A rejected login still yields
                    // a LoginInfo holding whatever fields Gson found, next to the non-success code
                    // in error.
                    loginInfo = gson.fromJson(json, LoginInfo.class);
                }
                reqFinish.onReqFinish(loginInfo, error);
            }
        });
        async.execute("login", json.toString());
    }

    public void requestToken(final Context ctx, final HttpReqFinishInterface reqFinish, int storeID, int userId,
            String name, String portraitUri) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        // storeId and userId are always written, even when they are 0 or negative. Only a null
        // portraitUri is left out.
        setJson(jsonObject, "storeId", storeID);
        setJson(jsonObject, "userId", userId);
        try {
            // The name is percent-encoded before it goes into the JSON; for example, "a b&c"
            // becomes "a+b%26c". name must not be null: URLEncoder.encode throws
            // NullPointerException on null, and only UnsupportedEncodingException is caught here.
            setJson(jsonObject, "name", URLEncoder.encode(name, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        setJson(jsonObject, "portraitUri", portraitUri);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                // The listener gets the raw JSONObject, or null when the reply is not JSON, rather
                // than a model. The caller reads the token fields from it itself.
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("getImToken", jsonObject.toString());
    }

    public void requestReceiveComment(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        // Both fields are always sent. Paging is left entirely to curPage as the caller supplies
        // it.
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                CommentListItems items = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped into CommentListItems whatever its result code. The
                    // caller must check error.errCode before trusting the list.
                    items = gson.fromJson(json, CommentListItems.class);
                }
                reqFinish.onReqFinish(items, error);
            }
        });
        // Shares its body and reply model with requestUnReceiveComment. Only the action name,
        // getReceiveComment, tells the two requests apart.
        asyncTask.execute("getReceiveComment", jsonObject.toString());
    }

    public void requestUnReceiveComment(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                CommentListItems items = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    items = gson.fromJson(json, CommentListItems.class);
                }
                reqFinish.onReqFinish(items, error);
            }
        });
        // The only difference from requestReceiveComment is this action, getUnReceiveComment.
        asyncTask.execute("getUnReceiveComment", jsonObject.toString());
    }

    public void submitComment(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int commentID,
            String comment) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        // A null comment drops the comment key, while storeId and commentID are always sent. The
        // key is commentID with an upper-case ID, which differs from the other id keys in this
        // class.
        setJson(jsonObject, "comment", comment);
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "commentID", commentID);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("submitComment", jsonObject.toString());
    }

    public void requestmyProductInfo(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        // The real ids are always posted, even for the demo user. Demo handling happens only after
        // the reply has arrived.
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                // isDemo is checked when the reply arrives, not when the request is built. For the
                // demo user, the server's reply is discarded and replaced by the bundled asset.
                if (isDemo(ctx)) {
                    // convertStreamToString returns null when the asset cannot be opened. In that
                    // case the JSONObject constructor below throws and the listener gets null
                    // items.
                    json = convertStreamToString(ctx, "json/mypro.json");
                }

                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                ProductList items = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    items = gson.fromJson(json, ProductList.class);
                }
                reqFinish.onReqFinish(items, error);
            }
        });
        asyncTask.execute("myProductInfo", jsonObject.toString());
    }

    public void requestGetListByType(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                // Same demo substitution as requestmyProductInfo, but here the reply is replaced
                // by json/myevent.json and mapped into SearchPromotionItems.
                if (isDemo(ctx)) {
                    json = convertStreamToString(ctx, "json/myevent.json");
                }
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SearchPromotionItems items = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    items = gson.fromJson(json, SearchPromotionItems.class);
                }
                reqFinish.onReqFinish(items, error);
            }
        });
        asyncTask.execute("getListByType", jsonObject.toString());
    }

    public void requestGetProductDetail(final Context ctx, final HttpReqFinishInterface reqFinish, int pId,
            int storeId, int joinId) {

        // For the demo user the fixed store id 40 is sent instead of the caller's storeId, and the
        // server's real reply is used. The check happens when the request is built, before
        // checkNetWork runs.
        int sId = isDemo(ctx) ? 40 : storeId;

        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "pId", pId);
        setJson(jsonObject, "storeId", sId);
        setJson(jsonObject, "joinId", joinId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                ProductDeatil productDeatil = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped whatever its result code, with no catch around Gson.
                    // Only a reply that is not JSON at all leaves productDeatil null.
                    productDeatil = gson.fromJson(json, ProductDeatil.class);
                }
                reqFinish.onReqFinish(productDeatil, error);
            }
        });
        asyncTask.execute("getProductDetail", jsonObject.toString());
    }

    public void requestgetPromotionDeatil(final Context ctx, final HttpReqFinishInterface reqFinish, int promotionId,
            int storeId, int joinId) {

        // Applies the same demo store-id swap as requestGetProductDetail, resolved at build time.
        int sId = isDemo(ctx) ? 40 : storeId;

        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "promotionId", promotionId);
        setJson(jsonObject, "storeId", sId);
        setJson(jsonObject, "joinId", joinId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                PromotionDeatil promotionDeatil = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    promotionDeatil = gson.fromJson(json, PromotionDeatil.class);
                }
                reqFinish.onReqFinish(promotionDeatil, error);
            }
        });
        // The action name getPdInfoByPId differs from the method name. Anything that searches
        // server logs for this request must use the action string.
        asyncTask.execute("getPdInfoByPId", jsonObject.toString());

    }

    public void requestOrderDetail(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            String orderNumber) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        // A null orderNumber drops the key, while storeId and type are always sent.
        setJson(jsonObject, "orderNumber", orderNumber);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                OrderDeatil orderDeatil = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    orderDeatil = gson.fromJson(json, OrderDeatil.class);
                }
                reqFinish.onReqFinish(orderDeatil, error);
            }
        });
        asyncTask.execute("orderDetail", jsonObject.toString());
    }

    public void requestGetCustomerList(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                IMContactList contactList = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    contactList = gson.fromJson(json, IMContactList.class);
                }
                reqFinish.onReqFinish(contactList, error);
            }
        });
        // Posted under the action getClientList, with the reply mapped into IMContactList.
        asyncTask.execute("getClientList", jsonObject.toString());
    }

    // 获取订单列表
    public void requestMyOrderList(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int status, int curPage) {

        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "status", status);
        setJson(jsonObject, "curPage", curPage);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                // Demo
                if (isDemo(ctx)) {


                    // type and status are the method's own arguments captured by the anonymous
                    // class, so the demo file matches what was asked for. Example: type 2 with
                    // status 2 loads json/quan_yiyong.json. A pair with no entry, such as type 1
                    // with status 1, gives "", which fails to parse and delivers a null OrderList.
                    json = getDemoOrderList(ctx, type, status);
                }
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                OrderList orderList = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The real or demo reply is mapped into OrderList whatever its result code.
                    // Callers check error for the outcome.
                    orderList = gson.fromJson(json, OrderList.class);
                }
                reqFinish.onReqFinish(orderList, error);
            }
        });
        asyncTask.execute("myOrderList", jsonObject.toString());
    }

    // 首页数据
    public void requestMyStoreInfo(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int userId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "userId", userId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                if (isDemo(ctx)) {

                    // For the demo user the home-screen reply is replaced by json/homeData.json.
                    // The listener still receives a raw JSONObject, not a model.
                    json = convertStreamToString(ctx, "json/homeData.json");

                }
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        // The action myShopInfoByUserId is posted with both storeId and userId in the body.
        asyncTask.execute("myShopInfoByUserId", jsonObject.toString());

    }

    // 获取账户信息
    public void requestGetMyAccount(final Context ctx, final HttpReqFinishInterface reqFinish, int userId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "userId", userId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                if (isDemo(ctx)) {

                    // Demo replies come from json/demoAccount.json. Only userId is sent to the
                    // server in either case.
                    json = convertStreamToString(ctx, "json/demoAccount.json");
                }

                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("getMyAccount", jsonObject.toString());
    }

    public void requestFindPdSd(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int userId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "userId", userId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        // Returns the raw JSONObject under the action findPdSd. Both ids are always included.
        asyncTask.execute("findPdSd", jsonObject.toString());
    }

    // 待处理订单
    public void requestDealOrder(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type) {
        checkNetWork(ctx);

        // The demo user's request goes out with store id 40, and the server's reply is used
        // unchanged. No asset substitution happens here.
        int storeid = isDemo(ctx) ? 40 : storeId;
        
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeid);
        setJson(jsonObject, "type", type);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SaleItemTopTen saleItemTopTen = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // This action's reply is mapped into SaleItemTopTen. A mapping exception is
                    // not caught in this callback.
                    saleItemTopTen = gson.fromJson(json, SaleItemTopTen.class);
                }
                reqFinish.onReqFinish(saleItemTopTen, error);
            }
        });
        asyncTask.execute("onDealOrder", jsonObject.toString());
    }

    // 获取销售趋势
    public void requestGetSalechart(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int unit) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "unit", unit);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {

                if (isDemo(ctx)) {

                    // Picks a chart asset from the captured type and unit. Example: type 5 with
                    // unit 3 loads json/chart/user_sevenDay.json. A type outside 1, 2, 5, 6 and 7
                    // gives "", so the listener receives a null JSONObject.
                    json = getDemoChartSale(ctx, type, unit);

                }
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("getSalechart", jsonObject.toString());
    }

    // 获取分销活动列表
    public void requestMyDistributionEvent(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            String filterStoreName, String filterPromotionName, String filterProductName, int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        // A filter is dropped only when it is null, so an empty string is sent as an empty filter
        // value. The two filter-list methods below skip empty strings too.
        if (filterStoreName != null) {
            setJson(jsonObject, "filterStoreName", filterStoreName);
        }
        if (filterPromotionName != null) {
            setJson(jsonObject, "filterPromotionName", filterPromotionName);
        }
        if (filterProductName != null) {
            setJson(jsonObject, "filterProductName", filterProductName);
        }

        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SaleMonitorModel mSaleMonitorModel = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped into SaleMonitorModel whatever its result code, under
                    // the action myDistributionEvent.
                    mSaleMonitorModel = gson.fromJson(json, SaleMonitorModel.class);
                }
                reqFinish.onReqFinish(mSaleMonitorModel, error);
            }
        });
        asyncTask.execute("myDistributionEvent", jsonObject.toString());
    }

    // 获取商品列表 /getJoinProductFilterList
    public void requestGetJoinProductFilterList(final Context ctx, final HttpReqFinishInterface reqFinish,
            int storeId, int curPage, String storeName, String productName, int priceMin, int priceMax,
            String upStartTime, String upEndTime, int tag1, int tag2, int tag3) throws UnsupportedEncodingException {
        checkNetWork(ctx);

        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "curPage", curPage);
        // Names are percent-encoded and sent only when non-empty, while the time bounds are sent
        // as given. Because UTF-8 support is guaranteed by Java, the declared
        // UnsupportedEncodingException does not occur in practice.
        if (!TextUtils.isEmpty(storeName)) {
            setJson(jsonObject, "storeName", URLEncoder.encode(storeName, "utf-8"));
        }
        if (!TextUtils.isEmpty(productName)) {
            setJson(jsonObject, "productName", URLEncoder.encode(productName, "utf-8"));
        }
        // The numeric filters use negatives to mean unset, and 0 is a real value that is sent.
        // Example: priceMin -1, priceMax 100 and tag1 0 send priceMax:100 and tag1:0 with no
        // priceMin.
        if (priceMin >= 0) {
            setJson(jsonObject, "priceMin", priceMin);
        }
        if (priceMax >= 0) {
            setJson(jsonObject, "priceMax", priceMax);
        }
        if (!TextUtils.isEmpty(upStartTime)) {
            setJson(jsonObject, "upStartTime", upStartTime);
        }
        if (!TextUtils.isEmpty(upEndTime)) {
            setJson(jsonObject, "upEndTime", upEndTime);
        }
        if (tag1 >= 0) {
            setJson(jsonObject, "tag1", tag1);
        }
        if (tag2 >= 0) {
            setJson(jsonObject, "tag2", tag2);
        }
        if (tag3 >= 0) {
            setJson(jsonObject, "tag3", tag3);
        }

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SalseStoreProductModel mSalseStoreModel = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped into SalseStoreProductModel. An unparsable reply leaves
                    // it null.
                    mSalseStoreModel = gson.fromJson(json, SalseStoreProductModel.class);
                }
                reqFinish.onReqFinish(mSalseStoreModel, error);
            }
        });
        asyncTask.execute("getJoinProductFilterList", jsonObject.toString());
    }

    // 获取活动列表/getJoinEevntFilterList
    public void requestGetJoinEevntFilterList(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int curPage, String storeName, String promotionName, int priceMin, int priceMax, String upStartTime,
            String upEndTime, int tag1, int tag2, int tag3) throws UnsupportedEncodingException {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "curPage", curPage);
        // Follows the same inclusion rules as the product filter list: names are percent-encoded
        // when non-empty, negative numbers are omitted and 0 is kept. The only difference is that
        // promotionName replaces productName.
        if (!TextUtils.isEmpty(storeName)) {
            setJson(jsonObject, "storeName", URLEncoder.encode(storeName, "utf-8"));
        }
        if (!TextUtils.isEmpty(promotionName)) {
            setJson(jsonObject, "promotionName", URLEncoder.encode(promotionName, "utf-8"));
        }
        if (priceMin >= 0) {
            setJson(jsonObject, "priceMin", priceMin);
        }
        if (priceMax >= 0) {
            setJson(jsonObject, "priceMax", priceMax);
        }
        if (!TextUtils.isEmpty(upStartTime)) {
            setJson(jsonObject, "upStartTime", upStartTime);
        }
        if (!TextUtils.isEmpty(upEndTime)) {
            setJson(jsonObject, "upEndTime", upEndTime);
        }
        if (tag1 >= 0) {
            setJson(jsonObject, "tag1", tag1);
        }
        if (tag2 >= 0) {
            setJson(jsonObject, "tag2", tag2);
        }
        if (tag3 >= 0) {
            setJson(jsonObject, "tag3", tag3);
        }

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SalseStorePromintionModel mSalseStoreModel = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    mSalseStoreModel = gson.fromJson(json, SalseStorePromintionModel.class);
                }
                reqFinish.onReqFinish(mSalseStoreModel, error);
            }
        });
        // The action string is posted exactly as spelled here. The reply model is
        // SalseStorePromintionModel.
        asyncTask.execute("getJoinEevntFilterList", jsonObject.toString());
    }

    // 商品的监控分享/getProductJoinInfo
    public void requestGetProductJoinInfo(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int poolId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "poolId", poolId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        // Returns the raw JSONObject. The event variant below differs only in its action name.
        asyncTask.execute("getProductJoinInfo", jsonObject.toString());
    }

    // 活动的监控分享/getEventJoinInfo
    public void requestGetEventJoinInfo(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int poolId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "poolId", poolId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        // Takes the same storeId and poolId body as requestGetProductJoinInfo, under the action
        // getEventJoinInfo.
        asyncTask.execute("getEventJoinInfo", jsonObject.toString());
    }

    // 参加product参加活动详情/myJoinProducttInfoByJoinId
    // 参加event参加活动详情/myJoinEventInfoByJoinId
    public void requestMyJoinDeatil(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int joinId,
            boolean isProduct) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "joinId", joinId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        // isProduct picks the endpoint: true posts myJoinProducttInfoByJoinId and false posts
        // myJoinEventInfoByJoinId. The body and the raw-JSON reply handling are identical for
        // both.
        String action = isProduct ? "myJoinProducttInfoByJoinId" : "myJoinEventInfoByJoinId";
        asyncTask.execute(action, jsonObject.toString());
    }

    // 提交参加
    public void requestSubmitJoin(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int poolId,
            int joinLevel, int type) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "poolId", poolId);
        setJson(jsonObject, "joinLevel", joinLevel);
        setJson(jsonObject, "type", type);
        // payType is fixed at 1 and cannot be chosen by the caller. requestPayNow sends the same
        // fixed value.
        setJson(jsonObject, "payType", 1);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("submitJoin", jsonObject.toString());

    }

    // 群发 信息
    public void groupSend(final Context ctx, final HttpReqFinishInterface reqFinish, int fromUserId, String sendMessage,
            JSONArray userIDArray) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "fromUserId", fromUserId);
        setJson(jsonObject, "sendMessage", sendMessage);
        // The JSONArray is nested as a real JSON array, not as a string. A null array removes the
        // key, so the request then carries no recipients at all.
        setJson(jsonObject, "userIDArray", userIDArray);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("groupSend", jsonObject.toString());
    }

    public void pushMessage(final Context ctx, final HttpReqFinishInterface reqFinish, int fromUserId, int storeId,
            String sendMessage, int eventID) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "fromUserId", fromUserId);
        setJson(jsonObject, "sendMessage", sendMessage);
        setJson(jsonObject, "storeId", storeId);
        // The key is eventID with an upper-case ID. All four fields are always written except a
        // null sendMessage, which is dropped.
        setJson(jsonObject, "eventID", eventID);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("pushMessage", jsonObject.toString());
    }

    // 获取工会的活动/obtainActivity
    public void obtainActivity(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                SearchPromotionItems searchPromotionItems = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped into SearchPromotionItems, the same model used by
                    // requestPromotionsdList, but without its success-code check.
                    searchPromotionItems = gson.fromJson(json, SearchPromotionItems.class);
                }
                reqFinish.onReqFinish(searchPromotionItems, error);
            }
        });
        asyncTask.execute("obtainActivity", jsonObject.toString());
    }

    // 搜索订单
    public void requestSearchOrder(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int curPage, String keyword, String startTime, String endTime, int mode) {

        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "curPage", curPage);
        // mode is always sent here, negatives included, unlike requestPromotionsdList, which omits
        // negative modes. The keyword and the time bounds are left out when empty and are not
        // percent-encoded.
        setJson(jsonObject, "mode", mode);
        if (!TextUtils.isEmpty(keyword)) {
            setJson(jsonObject, "keyword", keyword);
        }
        if (!TextUtils.isEmpty(startTime)) {
            setJson(jsonObject, "startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            setJson(jsonObject, "endTime", endTime);
        }

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                OrderList orderList = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    orderList = gson.fromJson(json, OrderList.class);
                }
                reqFinish.onReqFinish(orderList, error);
            }
        });
        // Search results share the OrderList model with requestMyOrderList but have no demo
        // substitution.
        asyncTask.execute("searchOrder", jsonObject.toString());

    }

    public void requestPayNow(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int joinId,
            int type) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "joinId", joinId);
        setJson(jsonObject, "type", type);
        // Sends the same fixed payType as requestSubmitJoin, alongside the caller's joinId and
        // type.
        setJson(jsonObject, "payType", 1);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("payNow", jsonObject.toString());
    }

    // 扫描二维码接口
    public void verifyQrCode(final Context ctx, final HttpReqFinishInterface reqFinish, String eticketNo,
            int verifyStoreId) {
        checkNetWork(ctx);
        JSONObject json = new JSONObject();
        // An empty ticket number omits eticketNo, but verifyStoreId is always written, even when
        // it is 0.
        if (!TextUtils.isEmpty(eticketNo)) {
            setJson(json, "eticketNo", eticketNo);
        }
        setJson(json, "verifyStoreId", verifyStoreId);

        FEHttpRequestAsyncTask async = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        async.execute("verifyQrCode", json.toString());
    }

    // 扫描二维码返回(确认核销)
    public void confirmQrCode(final Context ctx, final HttpReqFinishInterface reqFinish, String eticketNo,
            int verifyStoreId, int verifyUserId) {
        checkNetWork(ctx);
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(eticketNo)) {
            setJson(json, "eticketNo", eticketNo);
        }
        // Here 0 means not given, so a zero verifyStoreId or verifyUserId is left out.
        // verifyQrCode, by contrast, sends a zero store id.
        if (verifyStoreId != 0) {
            setJson(json, "verifyStoreId", verifyStoreId);
        }
        if (verifyUserId != 0) {
            setJson(json, "verifyUserId", verifyUserId);
        }
        FEHttpRequestAsyncTask async = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                // This callback never reads result or message. error carries only a parse message
                // for a non-JSON reply, and the caller must read the outcome from the JSONObject
                // itself.
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        async.execute("confirmQrCode", json.toString());
    }

    // 获取用户历史订单
    public void requestHistoryOrder(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int buyerUserId, int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "buyerUserId", buyerUserId);
        setJson(jsonObject, "curPage", curPage);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                OrderList orderList = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    orderList = gson.fromJson(json, OrderList.class);
                }
                reqFinish.onReqFinish(orderList, error);
            }
        });
        // The action getUserHistoryOrderList maps into the shared OrderList model, with
        // buyerUserId selecting whose orders come back.
        asyncTask.execute("getUserHistoryOrderList", jsonObject.toString());
    }

    // 审核二级列表
    public void requestApproval(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "curPage", curPage);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                JoinApprovalModel joinApprov = null;
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                    Gson gson = new Gson();
                    // The reply is mapped into JoinApprovalModel whatever its result code.
                    joinApprov = gson.fromJson(json, JoinApprovalModel.class);
                }
                reqFinish.onReqFinish(joinApprov, error);
            }
        });
        asyncTask.execute("approval", jsonObject.toString());
    }

    public void requestGetUserInfo(final Context ctx, final HttpReqFinishInterface reqFinish, int userId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "userId", userId);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("getUserInfo", jsonObject.toString());
    }

    // 提交参加
    // 商品申请加入接口/submitProductJoin
    public void requestSubmitProductJoin(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int poolId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "poolId", poolId);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                // Returns the raw JSONObject. requestSubmitPromotionJoin below has the same body
                // and callback and differs only in its action.
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("submitProductJoin", jsonObject.toString());
    }

    // 参加活动接口/submitPromotionJoin
    public void requestSubmitPromotionJoin(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            int poolId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "poolId", poolId);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        // Posted under the action submitPromotionJoin, with the same storeId and poolId body as
        // the product variant.
        asyncTask.execute("submitPromotionJoin", jsonObject.toString());
    }

    // 审核处理
    public void requestApprovalOper(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            JSONArray joinIdArray, int type, int operType) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        // The ids go out as a nested JSON array. A null array drops the key, while type and
        // operType are always sent.
        setJson(jsonObject, "joinIdArray", joinIdArray);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "operType", operType);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");
                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("approvalOper", jsonObject.toString());
    }

    @SuppressLint("NewApi")
    public boolean checkNetWork(Context context) {

        // Returns true only when the active network exists and reports itself connected. A null
        // context returns false without showing a toast.
        boolean isConnected = false;

        if (context == null) return isConnected;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {

            isConnected = true;

        } else {
            // Shows a short toast whenever the check fails. Because the request methods call this
            // on each request, several requests made offline show several toasts.
            Toast.makeText(context, "网络无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        }

        return isConnected;
    }

    // 创客排名
    public void requestChuangRank(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int type,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "type", type);
        setJson(jsonObject, "curPage", curPage);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                // A body that is not JSON, such as a gateway's error page, parses to null.
                CKRankModel model = parseJson(json, CKRankModel.class);
                // The model comes from parseJson before result is read, so Gson errors are
                // swallowed here. Unlike Login, a mapping failure cannot escape this callback.
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                // The listener receives the model even when result reports failure. It is null
                // only when Gson could not map the reply.
                reqFinish.onReqFinish(model, error);
            }
        });
        asyncTask.execute("chuangkeTop", jsonObject.toString());
    }

    // 修改子创客状态
    public void updateChuangkeStatus(final Context ctx, final HttpReqFinishInterface reqFinish, int chuangId,
            int state) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        // Both values are always sent as integers, with no range check on state.
        setJson(jsonObject, "chuangId", chuangId);
        setJson(jsonObject, "state", state);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }

                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("updateChuangkeStatus", jsonObject.toString());
    }

    // 创建子创客
    public void createChuangke(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId,
            String chuangName, String phone, String mark) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        // A null chuangName, phone or mark is silently omitted instead of being rejected before
        // the request is sent.
        setJson(jsonObject, "chuangName", chuangName);
        setJson(jsonObject, "phone", phone);
        setJson(jsonObject, "mark", mark);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }

                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("createChuangke", jsonObject.toString());
    }

    //获奖列表
    public void gainGradeList(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int userId) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "userId", userId);
        
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                // A body that is not JSON, such as a gateway's error page, parses to null.
                GainGradeListModel gainGradeListModel = parseJson(json, GainGradeListModel.class);
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                // Like requestChuangRank, the model comes from parseJson and reaches the listener
                // alongside the server's code and message.
                reqFinish.onReqFinish(gainGradeListModel, error);
            }
        });
        asyncTask.execute("gainGradeList", jsonObject.toString());
    }

    // 演示账号的用户ID为 -2
    private boolean isDemo(Context context) {
        // Called at build time by the methods that swap in store id 40, and at reply time by those
        // that load asset files. The user id is read through BaseActivity's static getter on each
        // call.
        return BaseActivity.getUserIdStatic(context) == -2;
    }

    /**
     * Returns "" for any type and status pair without an asset. The caller then fails to parse
     * that string and hands a null OrderList to its listener. Type 1 accepts status 2 to 4, while
     * types 2 and 3 accept status 1 to 3.
     */
    private String getDemoOrderList(Context context, int type, int status) {
        String str = "";
        switch (type) {
            case 1:
                if (status == 2) {

                    str = convertStreamToString(context, "json/orderList_daifa.json");

                } else if (status == 3) {
                    str = convertStreamToString(context, "json/orderList_daishou.json");
                } else if (status == 4) {
                    str = convertStreamToString(context, "json/orderList_wancheng.json");
                }

                break;
            case 2:
                if (status == 1) {

                    str = convertStreamToString(context, "json/quan_daiyong.json");
                } else if (status == 2) {
                    str = convertStreamToString(context, "json/quan_yiyong.json");
                } else if (status == 3) {
                    str = convertStreamToString(context, "json/quan_guoqi.json");
                }

                break;
            case 3:
                if (status == 1) {

                    str = convertStreamToString(context, "json/lipin_weiling.json");
                } else if (status == 2) {
                    str = convertStreamToString(context, "json/lipin_yiling.json");
                } else if (status == 3) {
                    str = convertStreamToString(context, "json/lipin_guoqi.json");
                }

                break;

            default:
                break;
        }
        return str;
    }

    /**
     * Returns null when the asset cannot be opened. Otherwise it joins the lines with their line
     * breaks dropped, which is harmless for JSON because line breaks there are whitespace between
     * tokens. Bytes are decoded with the platform default charset, which is UTF-8 on Android, and
     * the stream is closed in finally even after a read error.
     */
    public String convertStreamToString(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (is == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Covers twenty assets: types 1, 2, 5, 6 and 7, each with units 1 to 4. Example: type 2 with
     * unit 1 loads json/chart/order_month.json. Anything else returns "", which makes the chart
     * callback deliver a null JSONObject.
     */
    private String getDemoChartSale(Context context, int type, int unit) {
        String demoJson = "";

        if (type == 1) {
            if (unit == 1) {
                demoJson = convertStreamToString(context, "json/chart/sale_month.json");
            } else if (unit == 2) {
                demoJson = convertStreamToString(context, "json/chart/sale_thirtyDay.json");

            } else if (unit == 3) {
                demoJson = convertStreamToString(context, "json/chart/sale_sevenDay.json");

            } else if (unit == 4) {
                demoJson = convertStreamToString(context, "json/chart/sale_hours.json");
            }
        } else if (type == 2) {
            if (unit == 1) {
                demoJson = convertStreamToString(context, "json/chart/order_month.json");
            } else if (unit == 2) {
                demoJson = convertStreamToString(context, "json/chart/order_thirtyDay.json");

            } else if (unit == 3) {
                demoJson = convertStreamToString(context, "json/chart/order_sevenDay.json");

            } else if (unit == 4) {
                demoJson = convertStreamToString(context, "json/chart/order_hours.json");
            }
        } else if (type == 5) {
            if (unit == 1) {
                demoJson = convertStreamToString(context, "json/chart/user_month.json");
            } else if (unit == 2) {
                demoJson = convertStreamToString(context, "json/chart/user_thirtyDay.json");

            } else if (unit == 3) {
                demoJson = convertStreamToString(context, "json/chart/user_sevenDay.json");

            } else if (unit == 4) {
                demoJson = convertStreamToString(context, "json/chart/user_hours.json");
            }
        } else if (type == 6) {

            if (unit == 1) {
                demoJson = convertStreamToString(context, "json/chart/newuser_month.json");
            } else if (unit == 2) {
                demoJson = convertStreamToString(context, "json/chart/newuser_thirtyDay.json");

            } else if (unit == 3) {
                demoJson = convertStreamToString(context, "json/chart/newuser_sevenDay.json");

            } else if (unit == 4) {
                demoJson = convertStreamToString(context, "json/chart/newuser_hours.json");
            }

        } else if (type == 7) {

            if (unit == 1) {
                demoJson = convertStreamToString(context, "json/chart/mean_month.json");
            } else if (unit == 2) {
                demoJson = convertStreamToString(context, "json/chart/mean_thirtyDay.json");

            } else if (unit == 3) {
                demoJson = convertStreamToString(context, "json/chart/mean_sevenDay.json");

            } else if (unit == 4) {
                demoJson = convertStreamToString(context, "json/chart/mean_hours.json");
            }

        }

        return demoJson;
    }

    public void editExpress(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, String orderNumber,
            int express, String expressNumber, String note) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "orderNumber", orderNumber);
        setJson(jsonObject, "express", express);
        setJson(jsonObject, "expressNumber", expressNumber);
        // A null expressNumber or note is dropped from the body, while the integer express code is
        // always sent.
        setJson(jsonObject, "note", note);

        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }

                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(jsonObject, error);
            }
        });
        asyncTask.execute("editExpress", jsonObject.toString());
    }

    // 获取创客一级二级列表
    public void requestChuangkeList(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, int userId,
            int curPage) {
        checkNetWork(ctx);
        JSONObject jsonObject = new JSONObject();
        setJson(jsonObject, "storeId", storeId);
        setJson(jsonObject, "userId", userId);
        setJson(jsonObject, "curPage", curPage);
        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

            @Override
            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
                JSONObject jsonObject = null;
                FEError error = new FEError();
                try {
                    jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    error.errMsg = e.getLocalizedMessage();
                }
                // A body that is not JSON, such as a gateway's error page, parses to null.
                ChangKeListModel changkeListModel = parseJson(json, ChangKeListModel.class);
                if (jsonObject != null) {
                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
                    error.errMsg = Tools.jsonString(jsonObject, "message");

                }
                reqFinish.onReqFinish(changkeListModel, error);
            }
        });
        asyncTask.execute("chuangkeList", jsonObject.toString());
    }
    
    	//创建设置获奖列表
		public void saveGainGrade(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, String sale,
				String selfEarn, String distributionEarn, int gId) {
			 checkNetWork(ctx);
		        JSONObject json = new JSONObject();
		        setJson(json, "storeId", storeId);
		        setJson(json, "sale", sale);
		        setJson(json, "selfEarn", selfEarn);
		        setJson(json, "distributionEarn", distributionEarn);
		        // sale, selfEarn and distributionEarn are sent as JSON strings, not numbers. gId
		        // is an integer.
		        setJson(json, "gId", gId);
		        FEHttpRequestAsyncTask async = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

		            @Override
		            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
		                JSONObject jsonObject = null;
		                FEError error = new FEError();
		                // The reply is mapped with the LoginInfo model, as in Login. Starting from
		                // a fresh LoginInfo means an unparsable reply yields an empty instance
		                // rather than null.
		                LoginInfo loginInfo = new LoginInfo();
		                try {
		                    jsonObject = new JSONObject(json);
		                } catch (Exception e) {
		                    error.errMsg = e.getLocalizedMessage();
		                }

		                if (jsonObject != null) {
		                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
		                    error.errMsg = Tools.jsonString(jsonObject, "message");
		                    Gson gson = new Gson();
		                    loginInfo = gson.fromJson(json, LoginInfo.class);
		                }
		                reqFinish.onReqFinish(loginInfo, error);
		            }
		        });
		        // The action is saveGainGrade, and the raw body is built from the fields above.
		        async.execute("saveGainGrade", json.toString());
			
		}

	//保存清算周期
		public void saveClearCycleAndSettlementDate(final Context ctx, final HttpReqFinishInterface reqFinish, int storeId, String settleDay,
				String cycle) {
			  checkNetWork(ctx);
		        JSONObject jsonObject = new JSONObject();
		        setJson(jsonObject, "storeId", storeId);
		        // settleDay and cycle go out as strings, and a null value drops its key.
		        setJson(jsonObject, "settleDay", settleDay);
		        setJson(jsonObject, "cycle", cycle);

		        FEHttpRequestAsyncTask asyncTask = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

		            @Override
		            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
		                JSONObject jsonObject = null;
		                FEError error = new FEError();
		                try {
		                    jsonObject = new JSONObject(json);
		                } catch (Exception e) {
		                    error.errMsg = e.getLocalizedMessage();
		                }

		                if (jsonObject != null) {
		                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
		                    error.errMsg = Tools.jsonString(jsonObject, "message");

		                }
		                reqFinish.onReqFinish(jsonObject, error);
		            }
		        });
		        asyncTask.execute("saveClearCycleAndSettlementDate", jsonObject.toString());
		}
    
	//删除获奖列表
		public void delGainGrade(final Context ctx, final HttpReqFinishInterface reqFinish, int userId,int gId) {
			  checkNetWork(ctx);
		        JSONObject json = new JSONObject();
		        // This delete request is keyed by userId, not by storeId as saveGainGrade is, plus
		        // the gId of the entry.
		        setJson(json, "userId", userId);
		        setJson(json, "gId", gId);
		      
		        FEHttpRequestAsyncTask async = new FEHttpRequestAsyncTask(ctx, reqFinish, new FEHttpRequestInterface() {

		            @Override
		            public void finishRequest(String json, Context ctx, HttpReqFinishInterface reqFinish) {
		                JSONObject jsonObject = null;
		                FEError error = new FEError();
		                LoginInfo loginInfo = new LoginInfo();
		                try {
		                    jsonObject = new JSONObject(json);
		                } catch (Exception e) {
		                    error.errMsg = e.getLocalizedMessage();
		                }

		                if (jsonObject != null) {
		                    error.errCode = Tools.jsonInt(jsonObject, "result", 0);
		                    error.errMsg = Tools.jsonString(jsonObject, "message");
		                    Gson gson = new Gson();
		                    // As in saveGainGrade, the reply is mapped into LoginInfo whatever its
		                    // result code. The listener must rely on error to learn whether the
		                    // entry was deleted.
		                    loginInfo = gson.fromJson(json, LoginInfo.class);
		                }
		                reqFinish.onReqFinish(loginInfo, error);
		            }
		        });

		        async.execute("delGainGrade",json.toString());

		}
}
