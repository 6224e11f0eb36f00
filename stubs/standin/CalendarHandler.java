/*
 * Stand-in for the Google Calendar API v3 events list (GET /calendar/v3/calendars/{calendarId}/events), served under
 * /calendar/ : expands each calendar's weekly events of calendar.json into single events (singleEvents=true) between
 * timeMin and timeMax (a year when timeMax is absent), ordered by start time, paged by maxResults / pageToken.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CalendarHandler implements HttpHandler {

    private static final Pattern PATH = Pattern.compile("/calendar/calendar/v3/calendars/([^/]+)/events");
    private static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");

    private final JsonObject calendars;

    public CalendarHandler() throws IOException {
        calendars = JsonParser.parseString(StandInServer.resource("calendar.json")).getAsJsonObject().getAsJsonObject("calendars");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getRawPath());
        if (!m.matches()) {
            error(exchange, 404, "Not Found");
            return;
        }
        String calendarId = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
        JsonObject calendar = calendars.getAsJsonObject(calendarId);
        if (calendar == null) {
            error(exchange, 404, "Not Found");
            return;
        }
        Map<String, String> q = StandInServer.form(exchange.getRequestURI().getRawQuery());
        // timeMin is required here, while the real API treats it as optional.
        if (q.get("timeMin") == null) {
            error(exchange, 400, "Missing timeMin");
            return;
        }
        ZonedDateTime timeMin = OffsetDateTime.parse(q.get("timeMin")).atZoneSameInstant(TOKYO);
        ZonedDateTime timeMax = q.get("timeMax") == null ? timeMin.plusYears(1) : OffsetDateTime.parse(q.get("timeMax")).atZoneSameInstant(TOKYO);
        int maxResults = q.get("maxResults") == null ? 250 : Integer.parseInt(q.get("maxResults"));
        // pageToken is a plain item offset here, where the real API issues opaque tokens; a
        // non-numeric token makes Integer.parseInt throw NumberFormatException.
        int offset = q.get("pageToken") == null ? 0 : Integer.parseInt(q.get("pageToken"));

        List<Occurrence> occurrences = new ArrayList<>();
        JsonArray rules = calendar.getAsJsonArray("weekly");
        // Weekly rules are always expanded into single events and sorted by start, whatever
        // singleEvents and orderBy say; the real API returns recurring events unexpanded unless
        // singleEvents=true, and orders by start time only when asked.
        for (LocalDate day = timeMin.toLocalDate(); day.isBefore(timeMax.toLocalDate().plusDays(1)); day = day.plusDays(1)) {
            for (int i = 0; i < rules.size(); i++) {
                JsonObject rule = rules.get(i).getAsJsonObject();
                if (!contains(rule.getAsJsonArray("days"), day.getDayOfWeek().getValue())) {
                    continue;
                }
                boolean allDay = !rule.has("start");
                ZonedDateTime start = allDay ? day.atStartOfDay(TOKYO) : day.atTime(LocalTime.parse(rule.get("start").getAsString())).atZone(TOKYO);
                ZonedDateTime end = allDay ? start.plusDays(1) : day.atTime(LocalTime.parse(rule.get("end").getAsString())).atZone(TOKYO);
                // Google の条件: 終了が timeMin より後、開始が timeMax より前
                if (end.isAfter(timeMin) && start.isBefore(timeMax)) {
                    occurrences.add(new Occurrence(i, rule, allDay, start, end));
                }
            }
        }
        occurrences.sort(Comparator.comparing((Occurrence o) -> o.start).thenComparingInt(o -> o.ruleIndex));

        JsonObject events = new JsonObject();
        events.addProperty("kind", "calendar#events");
        events.addProperty("summary", calendar.get("summary").getAsString());
        // The timeZone query parameter is ignored and times always come out in Asia/Tokyo, where
        // the real API uses that parameter for the response.
        events.addProperty("timeZone", "Asia/Tokyo");
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(occurrences.size(), offset + maxResults); i++) {
            items.add(occurrences.get(i).toJson());
        }
        if (offset + maxResults < occurrences.size()) {
            events.addProperty("nextPageToken", String.valueOf(offset + maxResults));
        }
        events.add("items", items);
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(events));
    }

    private static boolean contains(JsonArray days, int dayOfWeek) {
        for (JsonElement d : days) {
            if (d.getAsInt() == dayOfWeek) {
                return true;
            }
        }
        return false;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        StandInServer.send(exchange, code, "application/json", "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}");
    }

    private static final class Occurrence {
        final int ruleIndex;
        final JsonObject rule;
        final boolean allDay;
        final ZonedDateTime start;
        final ZonedDateTime end;

        Occurrence(int ruleIndex, JsonObject rule, boolean allDay, ZonedDateTime start, ZonedDateTime end) {
            this.ruleIndex = ruleIndex;
            this.rule = rule;
            this.allDay = allDay;
            this.start = start;
            this.end = end;
        }

        JsonObject toJson() {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "calendar#event");
            item.addProperty("id", ruleIndex + "_" + start.format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8));
            item.addProperty("status", "confirmed");
            item.addProperty("summary", rule.get("summary").getAsString());
            for (String key : new String[]{"description", "location"}) {
                if (rule.has(key)) {
                    item.addProperty(key, rule.get(key).getAsString());
                }
            }
            item.add("start", time(start));
            item.add("end", time(end));
            return item;
        }

        private JsonObject time(ZonedDateTime t) {
            JsonObject o = new JsonObject();
            if (allDay) {
                o.addProperty("date", t.toLocalDate().toString());
            } else {
                o.addProperty("dateTime", t.toOffsetDateTime().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                o.addProperty("timeZone", "Asia/Tokyo");
            }
            return o;
        }
    }
}
