/*
 * Stand-in for the WOVN translation API that io.selmelor.wovnkt.pagedata.PageDataApi calls (project options, page
 * data with ETag / 304, screens list, report of untranslated values), under /wovn. Translations per screen come from
 * wovn.json; reported values are kept per screen.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WovnHandler implements HttpHandler {

    private static final Map<String, Set<String>> REPORTED = new ConcurrentHashMap<>();

    private final JSONObject data;

    public WovnHandler() throws IOException {
        try {
            data = new JSONObject(StandInServer.resource("wovn.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** values reported as untranslated for a screen */
    public static Set<String> reported(String screen) {
        return REPORTED.getOrDefault(screen, Collections.emptySet());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            StandInServer.send(exchange, 400, "application/json", "{\"error\":\"bad request\"}");
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        // /wovn/<endpoint...>/<token>/
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String token = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        if (!token.equals(data.getString("token"))) {
            StandInServer.send(exchange, 404, "application/json", "{\"error\":\"unknown token\"}");
        } else if (path.startsWith("/wovn/app/domain/options/")) {
            StandInServer.send(exchange, 200, "application/json", data.getJSONObject("options").toString());
        } else if (path.startsWith("/wovn/app/screens/")) {
            JSONArray screens = new JSONArray();
            for (String screen : data.getJSONObject("screens").keySet()) {
                screens.put(screen);
            }
            StandInServer.send(exchange, 200, "application/json", new JSONObject().put("screens", screens).toString());
        } else if (path.startsWith("/wovn/js_data/json/1/")) {
            pageData(exchange, query.get("screen"));
        } else if (path.startsWith("/wovn/report_values/") && "POST".equals(exchange.getRequestMethod())) {
            JSONArray values = new JSONArray(StandInServer.form(StandInServer.body(exchange)).get("no_record_vals"));
            Set<String> reported = REPORTED.computeIfAbsent(query.get("screen"), s -> Collections.synchronizedSet(new LinkedHashSet<>()));
            for (int i = 0; i < values.length(); i++) {
                reported.add(values.getJSONObject(i).getString("value"));
            }
            StandInServer.send(exchange, 200, "application/json", "{}");
        } else {
            StandInServer.send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    private void pageData(HttpExchange exchange, String screen) throws IOException, JSONException {
        JSONObject texts = data.getJSONObject("screens").optJSONObject(screen == null ? "" : screen);
        JSONObject textVals = new JSONObject();
        if (texts != null) {
            for (String src : texts.keySet()) {
                JSONObject byLang = new JSONObject();
                JSONObject translations = texts.getJSONObject(src);
                for (String lang : translations.keySet()) {
                    byLang.put(lang, new JSONArray().put(new JSONObject().put("value", translations.getString(lang)).put("to", lang)));
                }
                textVals.put(src, byLang);
            }
        }
        String body = new JSONObject()
                .put("text_vals", textVals)
                .put("img_vals", new JSONObject())
                .put("language", data.getString("language"))
                .put("published_langs", data.getJSONArray("published_langs"))
                .toString();
        String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
        } else {
            StandInServer.send(exchange, 200, "application/json", body);
        }
    }
}
