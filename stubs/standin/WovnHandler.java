/*
 * Stand-in for the WOVN translation API that io.selmelor.wovnkt.pagedata.PageDataApi calls (project options, page
 * data with ETag / 304, screens list, report of untranslated values), under /wovn; GET report_values lists what was
 * reported for a screen. Translations per screen come from
 * wovn.json; reported values are kept per screen.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WovnHandler implements HttpHandler {

    private static final Map<String, Set<String>> REPORTED = new ConcurrentHashMap<>();

    private final JsonObject data;

    public WovnHandler() throws IOException {
        data = JsonParser.parseString(StandInServer.resource("wovn.json")).getAsJsonObject();
    }

    /** values reported as untranslated for a screen */
    public static Set<String> reported(String screen) {
        return REPORTED.getOrDefault(screen, Collections.emptySet());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // /wovn/<endpoint...>/<token>/
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String token = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
        if (!token.equals(data.get("token").getAsString())) {
            StandInServer.send(exchange, 404, "application/json", "{\"error\":\"unknown token\"}");
        } else if (path.startsWith("/wovn/app/domain/options/")) {
            StandInServer.send(exchange, 200, "application/json", data.get("options").toString());
        } else if (path.startsWith("/wovn/app/screens/")) {
            JsonArray screens = new JsonArray();
            data.getAsJsonObject("screens").keySet().forEach(screens::add);
            JsonObject body = new JsonObject();
            body.add("screens", screens);
            StandInServer.send(exchange, 200, "application/json", body.toString());
        } else if (path.startsWith("/wovn/js_data/json/1/")) {
            pageData(exchange, query.get("screen"));
        } else if (path.startsWith("/wovn/report_values/") && "GET".equals(exchange.getRequestMethod())) {
            JsonArray values = new JsonArray();
            reported(query.get("screen")).forEach(values::add);
            StandInServer.send(exchange, 200, "application/json", values.toString());
        } else if (path.startsWith("/wovn/report_values/") && "POST".equals(exchange.getRequestMethod())) {
            String values = StandInServer.form(StandInServer.body(exchange)).get("no_record_vals");
            Set<String> reported = REPORTED.computeIfAbsent(query.get("screen"), s -> Collections.synchronizedSet(new LinkedHashSet<>()));
            for (JsonElement value : JsonParser.parseString(values).getAsJsonArray()) {
                reported.add(value.getAsJsonObject().get("value").getAsString());
            }
            StandInServer.send(exchange, 200, "application/json", "{}");
        } else {
            StandInServer.send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    private void pageData(HttpExchange exchange, String screen) throws IOException {
        JsonObject texts = data.getAsJsonObject("screens").getAsJsonObject(screen == null ? "" : screen);
        JsonObject textVals = new JsonObject();
        if (texts != null) {
            for (Map.Entry<String, JsonElement> text : texts.entrySet()) {
                JsonObject byLang = new JsonObject();
                for (Map.Entry<String, JsonElement> translation : text.getValue().getAsJsonObject().entrySet()) {
                    JsonObject value = new JsonObject();
                    value.add("value", translation.getValue());
                    value.addProperty("to", translation.getKey());
                    JsonArray values = new JsonArray();
                    values.add(value);
                    byLang.add(translation.getKey(), values);
                }
                textVals.add(text.getKey(), byLang);
            }
        }
        JsonObject page = new JsonObject();
        page.add("text_vals", textVals);
        page.add("img_vals", new JsonObject());
        page.add("language", data.get("language"));
        page.add("published_langs", data.get("published_langs"));
        String body = page.toString();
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
