package com.dalrario.lanfutun;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Base of the web page tests. Robolectric's WebView runs no script, so a test makes the calls a
 * page makes (window.lanfutun.excuteCommand with the page's JSON, written here with ' for ") and
 * reads the script the app sends back to the page.
 */
public abstract class WebTestCase extends AppTestCase {

    /** The page calls the bridge its screen registered as "lanfutun". */
    protected static void pageCalls(WebView webView, String json) throws Exception {
        // The bridge's class is not used here, so excuteCommand(String) is found by reflection on
        // the registered object.
        Object bridge = shadowOf(webView).getJavascriptInterface("lanfutun");
        // Every ' becomes ", so the JSON passed in can hold no apostrophe of its own.
        bridge.getClass().getMethod("excuteCommand", String.class).invoke(bridge, json.replace('\'', '"'));
    }

    /** A command of the web host's pages; LFTWebViewActivity answers through a javascript: URL. */
    protected static String hostCall(WebView webView, String name, String success, String params) throws Exception {
        // Loading about:blank first keeps an earlier javascript: answer from passing the wait
        // below as this call's answer.
        webView.loadUrl("about:blank");
        pageCalls(webView, "{'name':'" + name + "','success':'" + success + "','fail':'showMessage','params':" + params + "}");
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Calls a command answered through evaluateJavascript and waits for the answer. */
    protected static String callAndWait(WebView webView, String json) throws Exception {
        // Evaluating "" clears the last evaluated script, so the wait sees only this command's
        // answer.
        webView.evaluateJavascript("", null);
        pageCalls(webView, json);
        waitFor(() -> !shadowOf(webView).getLastEvaluatedJavascript().isEmpty());
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** A frame_cmd of the local pages, with the callbacks beginneed.html names. */
    protected static String frame(WebView webView, String params) throws Exception {
        return callAndWait(webView, "{'name':'frame_cmd','success':'frame_cmd_ok','fail':'frame_cmd_fail','params':" + params + "}");
    }

    /** A slot_cmd of the local pages, with the callbacks beginneed.html names. */
    protected static String slot(WebView webView, String slot, String cmd, String params) throws Exception {
        return callAndWait(webView, "{'name':'slot_cmd','success':'slot_cmd_ok','fail':'slot_cmd_fail','params':{'slot':'"
                + slot + "','cmd_name':'" + cmd + "','params':" + params + "}}");
    }

    /** The text a callback script hands to the page: name('escaped text') gives the text. */
    protected static String argument(String script) {
        // Takes the text between the first "('" and the last "')": showMessage('[1001]x') gives
        // [1001]x.
        String s = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                text.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'x' || c == 'u') {
                int length = c == 'x' ? 2 : 4;
                text.append((char) Integer.parseInt(s.substring(i + 1, i + 1 + length), 16));
                i += length;
            } else {
                text.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
            }
        }
        return text.toString();
    }

    protected static JsonObject json(String script) {
        // The callback's argument must be the text of a JSON object.
        return JsonParser.parseString(argument(script)).getAsJsonObject();
    }
}
