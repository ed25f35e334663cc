/*
 * Keeps two registries. One maps namespace to object for calls from the page; the other maps call
 * id to OnReturnValue for calls into the page. A page call arrives on the WebView's JavaScript
 * thread in JsBridge.call, which routes it by splitting the name at its last dot and returns a
 * JSON string {code, data}. Async methods answer later through JsCompletionHandler. A native call
 * takes the next id, runs a script on the main thread, and gets its answers back through
 * returnValue. returnValue drops the id's handler once the page marks a value complete.
 */
package com.zenrifen.flashback.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JavaScript bridge. The page calls window._dsbridge.call(method, args) with args
 * {"data": value, "_dscbstub": callbackName}; the @JavascriptInterface method (Object) or
 * (Object, CompletionHandler) of the object registered for the method's namespace answers.
 * callHandler runs a handler the page registered, whose return value comes back through
 * window._dsbridge.returnValue.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    /**
     * The key "" is the root namespace. Each namespace holds one object, and adding again replaces
     * the earlier one.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Every access locks the map itself, because returnValue runs on the WebView's JavaScript
     * thread rather than the main thread.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pre-incremented before use, so the first id sent is 1.
     */
    private int callID = 0;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        // The bridge depends on JavaScript; without it the page can reach neither the injected
        // object nor _handleMessageFromNative.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // One JsBridge is injected for the view's lifetime, so every page loaded later sees the
        // same entry point.
        super.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    /**
     * Exposes object's @JavascriptInterface methods to the page; a null namespace puts them at the
     * root ("method" rather than "namespace.method").
     */
    public void addJavascriptObject(Object object, String namespace) {
        // Null maps to "", the key call looks up when a method name has no dot.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // An id is taken even without a handler, so ids stay unique per view. With a null handler,
        // the page's answer finds no entry and is dropped.
        int id = ++callID;
        if (handler != null) {
            synchronized (handlerMap) {
                handlerMap.put(id, handler);
            }
        }
        JSONObject info = new JSONObject();
        info.put("callbackId", id);
        info.put("method", method);
        // data is a JSON string nested inside the message, not an array. For example, args {1,
        // "a"} give "data":"[1,\"a\"]", and null args send "[]".
        info.put("data", JSON.toJSONString(args == null ? new Object[0] : args));
        // The message object goes in as a literal argument, so the page has to define
        // window._handleMessageFromNative before any native call arrives.
        runJavaScript("window._handleMessageFromNative(" + info.toJSONString() + ")");
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    private void runJavaScript(final String script) {
        // evaluateJavascript has to run on the main thread. Calls from any other thread are posted
        // there and run in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * The page's entry into Java.
     */
    public class JsBridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            ret.put("code", -1);
            String namespace = "";
            // Splits at the last dot: "a.b.c" gives namespace "a.b" and method "c", and a plain
            // "c" uses namespace "".
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            // When argStr parses to null, both arg and callback stay null, and an async method
            // then gets a handler that never answers.
            JSONObject args = JSON.parseObject(argStr);
            Object arg = args == null ? null : args.get("data");
            String callback = args == null ? null : args.getString("_dscbstub");
            // Both signatures are looked up by exact parameter types. When both exist, the async
            // form wins.
            Method async = findMethod(jsb, methodName, Object.class, CompletionHandler.class);
            Method sync = findMethod(jsb, methodName, Object.class);
            Method method = async != null ? async : sync;
            // getMethod also finds inherited public methods, so the annotation check is what
            // blocks them. For example, a page calling "equals" finds Object.equals(Object), which
            // is refused for lacking the annotation.
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                Log.w(TAG, "no @JavascriptInterface method " + methodName + " in namespace '" + namespace + "'");
                return ret.toJSONString();
            }
            try {
                // An async method answers through the page's callback instead of ret, so code 0
                // here means only that the call started.
                if (method == async) {
                    method.invoke(jsb, arg, new JsCompletionHandler(callback));
                } else {
                    // The sync result goes into data as returned and is serialized along with ret.
                    ret.put("data", method.invoke(jsb, arg));
                }
                ret.put("code", 0);
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
            }
            return ret.toJSONString();
        }

        @JavascriptInterface
        public void returnValue(String json) {
            JSONObject ret = JSON.parseObject(json);
            OnReturnValue handler;
            synchronized (handlerMap) {
                // A complete answer removes the entry, so later answers for that id find nothing.
                // A partial answer leaves the handler in place for more values.
                handler = ret.getBooleanValue("complete") ? handlerMap.remove(ret.getIntValue("id")) : handlerMap.get(ret.getIntValue("id"));
            }
            if (handler != null) {
                Object data = ret.get("data");
                // The handler always runs on the main thread, whatever thread the page answered
                // on.
                mainHandler.post(() -> handler.onValue(data));
            }
        }
    }

    /**
     * Returns null for a missing namespace object or a missing method. getMethod sees public
     * methods only, inherited ones included.
     */
    private static Method findMethod(Object jsb, String name, Class<?>... types) {
        if (jsb == null) {
            return null;
        }
        try {
            return jsb.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Answers the page's callback: complete answers once, setProgressData answers and keeps the
     * callback for more.
     */
    private class JsCompletionHandler implements CompletionHandler<Object> {
        private final String callback;
        /**
         * Set once a final answer has gone out. Because answer is synchronized, two threads can't
         * both send a final answer.
         */
        private boolean done;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete() {
            answer(null, true);
        }

        @Override
        public void complete(Object retValue) {
            answer(retValue, true);
        }

        @Override
        public void setProgressData(Object value) {
            answer(value, false);
        }

        private synchronized void answer(Object value, boolean last) {
            // A call made without _dscbstub has no callback, so every answer to it is dropped
            // silently.
            if (callback == null || done) {
                return;
            }
            done = last;
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            ret.put("data", value);
            // The guard skips the call if the page has already removed its callback. For example,
            // callback cb1 with value 5 gives window.cb1&&window.cb1({"code":0,"data":5}).
            String script = "window." + callback + "&&window." + callback + "(" + ret.toJSONString() + ")";
            // The final answer also deletes the global, so that callback name can't be invoked
            // again.
            runJavaScript(last ? script + ";delete window." + callback : script);
        }
    }
}
