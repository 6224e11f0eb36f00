/*
 * Stand-in for the CRM API the app reaches through R.string.custom_crm_base_path (com.talromex.api): Lavalue
 * get_member_status, CMMM get_member, CPBM get_point and the CPSS SSO calls, under /crm. Bodies are forms (k=v&...),
 * get_member_status's is JSON {lvid, ptypes}. Answers are JSON CrmResult {status, msg, transid, code, result}
 * computed from crm.json (members, points, stays, hotels; day offsets count from today in JST) and this handler's
 * state: app-id links (additional ids), one-time ids and web sessions. add_additional_id links an app id to a member,
 * as the member web login does on the real server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CrmHandler implements HttpHandler {

    static final String OK = "000-000-000";
    static final String PARAMETER_ERROR = "001-005-000";
    static final String INVALID_OTID = "002-001-000";
    static final String NO_SESSION = "002-002-000";
    static final String NOT_LINKED = "003-001-000";
    static final String UNKNOWN_MEMBER = "003-002-000";
    static final String SYSTEM_ERROR = "999-999-999";
    static final String APP_ID_TYPE = "$LVAPPID";

    private static final ZoneId JST = ZoneId.of("Asia/Tokyo");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter CRM_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, JsonObject> hotels = new HashMap<>();
    private final Map<String, String> otids = new HashMap<>();      // otid -> aid
    private final Map<String, String> sessions = new HashMap<>();   // aid -> cpssid
    private long transid;

    public CrmHandler() throws IOException {
        JsonObject data = JsonParser.parseString(StandInServer.resource("crm.json")).getAsJsonObject();
        for (JsonElement m : data.getAsJsonArray("members")) {
            members.put(m.getAsJsonObject().get("aid").getAsString(), m.getAsJsonObject());
        }
        for (JsonElement h : data.getAsJsonArray("hotels")) {
            hotels.put(h.getAsJsonObject().get("code").getAsString(), h.getAsJsonObject());
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/crm".length());
        String body = StandInServer.body(exchange);
        Map<String, String> form = StandInServer.form(body);
        JsonObject answer;
        int status = 200;
        try {
            switch (path) {
                case "/lvalue/api/get_member_status.php":
                    answer = getMemberStatus(JsonParser.parseString(body).getAsJsonObject());
                    break;
                case "/cmmm/api/get_member.php":
                    answer = getMember(form);
                    break;
                case "/cpbm/api/get_point.php":
                    answer = getPoint(form);
                    break;
                case "/cpss/api/sso_get_otid.php":
                    answer = ssoGetOtid(form);
                    break;
                case "/cpss/api/sso_logout_all.php":
                    answer = ssoLogoutAll(form);
                    break;
                case "/cpss/api/sso_authorize.php":
                    answer = ssoAuthorize(form);
                    break;
                case "/cpss/api/sso_check_session.php":
                    answer = ssoCheckSession(form);
                    break;
                case "/cpss/api/delete_additional_id.php":
                    answer = additionalId(form, false);
                    break;
                case "/cpss/api/add_additional_id.php":
                    answer = additionalId(form, true);
                    break;
                default:
                    status = 404;
                    answer = error(SYSTEM_ERROR, "unknown API " + path);
            }
        } catch (JsonParseException | IllegalStateException e) {
            answer = error(SYSTEM_ERROR, "malformed request: " + e.getMessage());
        }
        StandInServer.send(exchange, status, "application/json", answer.toString());
    }

    /** Lavalue: the member linked to the app id (lvid), with the balance of the asked point types */
    private JsonObject getMemberStatus(JsonObject request) {
        String lvid = request.has("lvid") ? request.get("lvid").getAsString() : "";
        if (lvid.isEmpty()) {
            return error(PARAMETER_ERROR, "lvid is required");
        }
        for (JsonObject member : members.values()) {
            if (linkIndex(member, APP_ID_TYPE, lvid) >= 0) {
                List<String> ptypes = request.has("ptypes") ? list(request.get("ptypes").getAsString()) : null;
                JsonObject result = new JsonObject();
                result.addProperty("aid", member.get("aid").getAsString());
                result.addProperty("lvid", lvid);
                result.addProperty("sts", member.get("sts").getAsString());
                result.addProperty("rank", member.get("rank").getAsInt());
                result.addProperty("rankname", member.get("rankname").getAsString());
                result.addProperty("balance", availablePoints(member, ptypes));
                result.add("social_account", new JsonArray());
                return ok(result);
            }
        }
        return error(NOT_LINKED, "no member is linked to this app");
    }

    /** CMMM: member attributes with the current and next stay, or with cls=SHP a hotel's attributes */
    private JsonObject getMember(Map<String, String> form) {
        String aid = form.get("aid");
        if (aid == null || aid.isEmpty()) {
            return error(PARAMETER_ERROR, "aid is required");
        }
        JsonObject result = new JsonObject();
        if ("SHP".equals(form.get("cls"))) {
            JsonObject hotel = hotels.get(aid);
            if (hotel == null) {
                return error(UNKNOWN_MEMBER, "no such shop");
            }
            result = hotel.deepCopy();
        } else {
            JsonObject member = members.get(aid);
            if (member == null || !"1".equals(member.get("sts").getAsString())) {
                // a withdrawn member (sts other than 1) keeps the app's link, but CMMM no longer knows it
                return error(UNKNOWN_MEMBER, "no such member");
            }
            LocalDate today = LocalDate.now(JST);
            JsonObject current = null;
            JsonObject next = null;
            int stayedNights = 0;
            for (JsonElement e : member.getAsJsonArray("stays")) {
                JsonObject stay = e.getAsJsonObject();
                LocalDate checkIn = today.plusDays(stay.get("checkin").getAsInt());
                LocalDate checkOut = checkIn.plusDays(stay.get("nights").getAsInt());
                if (!checkOut.isAfter(today)) {
                    stayedNights += stay.get("nights").getAsInt();
                } else if (!checkIn.isAfter(today)) {
                    current = stay;
                } else if (next == null || checkIn.isBefore(today.plusDays(next.get("checkin").getAsInt()))) {
                    next = stay;
                }
            }
            result.addProperty("rank", member.get("rank").getAsString());
            result.addProperty("number1", member.get("number1").getAsLong());
            result.addProperty("number4", member.get("number4").getAsString());
            result.addProperty("stayDaysProg", String.valueOf(stayedNights));
            result.addProperty("p_stayed", next != null ? "1" : "0");
            JsonObject hotelStay = next != null ? next : current;
            if (hotelStay != null) {
                result.addProperty("p_hotelCode", hotelStay.get("hotel").getAsString());
            }
            result.addProperty("s_stayed", current != null ? "1" : "0");
            if (current != null) {
                JsonObject hotel = hotels.get(current.get("hotel").getAsString());
                LocalDate checkIn = today.plusDays(current.get("checkin").getAsInt());
                result.addProperty("s_hotelName", hotel.get("name").getAsString());
                result.addProperty("s_roomNum", current.get("room").getAsString());
                result.addProperty("s_checkInDate", DATE.format(checkIn));
                result.addProperty("s_checkOutDate", DATE.format(checkIn.plusDays(current.get("nights").getAsInt())));
                result.addProperty("s_stayDays", current.get("nights").getAsString());
                result.addProperty("s_guests", member.get("guests").getAsString());
                result.addProperty("s_hotelTel", hotel.get("tel").getAsString());
                result.addProperty("s_hotelAddr", hotel.get("addr").getAsString());
                if (current.has("smart_key")) {
                    JsonObject key = current.getAsJsonObject("smart_key");
                    result.addProperty("s_smartKeyBasic", key.get("basic").getAsString());
                    result.addProperty("s_smartKeyExtend1", key.get("ext1").getAsString());
                    result.addProperty("s_smartKeyExtend2", key.get("ext2").getAsString());
                }
            }
        }
        if (form.get("retattr") != null) {
            JsonObject asked = new JsonObject();
            for (String name : list(form.get("retattr"))) {
                if (result.has(name)) {
                    asked.add(name, result.get(name));
                }
            }
            result = asked;
        }
        return ok(result);
    }

    /** CPBM: balance per point type and the points that expire first (cumulus), from cumulus_sdate on */
    private JsonObject getPoint(Map<String, String> form) {
        JsonObject member = members.get(form.getOrDefault("aid", ""));
        if (member == null) {
            return form.containsKey("aid") ? error(UNKNOWN_MEMBER, "no such member") : error(PARAMETER_ERROR, "aid is required");
        }
        LocalDate today = LocalDate.now(JST);
        List<String> ptypes = form.containsKey("ptypes") ? list(form.get("ptypes")) : null;
        LocalDate since = form.containsKey("cumulus_sdate")
                ? LocalDateTime.parse(form.get("cumulus_sdate"), CRM_TIME).toLocalDate() : null;
        Map<String, JsonObject> balances = new LinkedHashMap<>();
        Map<String, JsonObject> cumuluses = new LinkedHashMap<>();
        JsonArray points = member.getAsJsonArray("points");
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject();
            String ptype = p.get("ptype").getAsString();
            LocalDate added = today.plusDays(p.get("added").getAsInt());
            LocalDate expires = today.plusDays(p.get("expires").getAsInt());
            if ((ptypes != null && !ptypes.contains(ptype)) || expires.isBefore(today)) {
                continue;
            }
            boolean available = !p.has("available") || p.get("available").getAsBoolean();
            JsonObject balance = balances.computeIfAbsent(ptype, t -> balance(t));
            String column = available ? "available" : "unavailable";
            balance.addProperty(column, String.valueOf(Integer.parseInt(balance.get(column).getAsString()) + p.get("points").getAsInt()));
            if (!available || (since != null && added.isBefore(since))) {
                continue;
            }
            JsonObject cumulus = cumuluses.get(ptype);
            long end = expires.atStartOfDay(JST).toEpochSecond();
            if (cumulus == null || end < cumulus.get("end").getAsLong()) {
                cumulus = new JsonObject();
                cumulus.addProperty("ptype", ptype);
                cumulus.addProperty("total", 0);
                cumulus.addProperty("start", added.atStartOfDay(JST).toEpochSecond());
                cumulus.addProperty("start_date", DATE.format(added));
                cumulus.addProperty("end", end);
                cumulus.addProperty("end_date", DATE.format(expires));
                cumuluses.put(ptype, cumulus);
            }
            if (end == cumulus.get("end").getAsLong()) {
                cumulus.addProperty("total", cumulus.get("total").getAsInt() + p.get("points").getAsInt());
                if (added.atStartOfDay(JST).toEpochSecond() < cumulus.get("start").getAsLong()) {
                    cumulus.addProperty("start", added.atStartOfDay(JST).toEpochSecond());
                    cumulus.addProperty("start_date", DATE.format(added));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("aid", member.get("aid").getAsString());
        result.addProperty("lines", points.size());
        result.addProperty("pages", 1);
        result.addProperty("page", 1);
        if ("true".equals(form.get("balance"))) {
            JsonArray array = new JsonArray();
            balances.values().forEach(array::add);
            result.add("balance", array);
        }
        if ("true".equals(form.get("cumulus"))) {
            JsonArray array = new JsonArray();
            cumuluses.values().forEach(array::add);
            result.add("cumuluses", array);
        }
        return ok(result);
    }

    /** CPSS: issues a one-time id for the member */
    private JsonObject ssoGetOtid(Map<String, String> form) {
        String aid = form.get("aid");
        if (aid == null || !members.containsKey(aid)) {
            return aid == null ? error(PARAMETER_ERROR, "aid is required") : error(UNKNOWN_MEMBER, "no such member");
        }
        String otid = UUID.randomUUID().toString().replace("-", "");
        otids.put(otid, aid);
        JsonObject result = new JsonObject();
        result.addProperty("aid", aid);
        result.addProperty("otid", otid);
        return ok(result);
    }

    /** CPSS: checks the one-time id and ends every session of its member (its one-time ids too) */
    private JsonObject ssoLogoutAll(Map<String, String> form) {
        String aid = otids.get(form.getOrDefault("otid", ""));
        if (aid == null) {
            return error(INVALID_OTID, "invalid otid");
        }
        sessions.remove(aid);
        otids.values().removeIf(aid::equals);
        JsonObject result = new JsonObject();
        result.addProperty("result", "OK");
        return ok(result);
    }

    /** CPSS: checks the one-time id and opens a web session; accounted tells whether an app is linked */
    private JsonObject ssoAuthorize(Map<String, String> form) {
        String aid = otids.get(form.getOrDefault("otid", ""));
        if (aid == null) {
            return error(INVALID_OTID, "invalid otid");
        }
        JsonObject result = new JsonObject();
        result.addProperty("cpssid", sessions.computeIfAbsent(aid, a -> UUID.randomUUID().toString().replace("-", "")));
        boolean linked = false;
        for (JsonElement link : members.get(aid).getAsJsonArray("additional_ids")) {
            linked |= APP_ID_TYPE.equals(link.getAsJsonObject().get("idType").getAsString());
        }
        result.addProperty("accounted", linked ? "1" : "0");
        result.addProperty("pages", 1);
        result.addProperty("page", 1);
        return ok(result);
    }

    /** CPSS: checks the one-time id and whether its member has a web session */
    private JsonObject ssoCheckSession(Map<String, String> form) {
        String aid = otids.get(form.getOrDefault("otid", ""));
        if (aid == null) {
            return error(INVALID_OTID, "invalid otid");
        }
        return sessions.containsKey(aid) ? ok(new JsonObject()) : error(NO_SESSION, "no session");
    }

    /** CPSS: adds or deletes the link of an additional id (the app's: idType $LVAPPID, adtid = CID) to a member */
    private JsonObject additionalId(Map<String, String> form, boolean add) {
        String aid = form.get("aid");
        String idType = form.getOrDefault("idType", "");
        String adtid = form.getOrDefault("adtid", "");
        JsonObject member = aid == null ? null : members.get(aid);
        if (member == null) {
            return aid == null ? error(PARAMETER_ERROR, "aid is required") : error(UNKNOWN_MEMBER, "no such member");
        }
        boolean done;
        if (add) {
            // an additional id belongs to one member only
            members.values().forEach(m -> {
                int i = linkIndex(m, idType, adtid);
                if (i >= 0) {
                    m.getAsJsonArray("additional_ids").remove(i);
                }
            });
            JsonObject link = new JsonObject();
            link.addProperty("idType", idType);
            link.addProperty("adtid", adtid);
            member.getAsJsonArray("additional_ids").add(link);
            done = true;
        } else {
            int i = linkIndex(member, idType, adtid);
            done = i >= 0;
            if (done) {
                member.getAsJsonArray("additional_ids").remove(i);
            }
        }
        String today = DATE.format(LocalDate.now(JST));
        JsonObject result = new JsonObject();
        result.addProperty("rid", "");
        result.addProperty("aid", "0");
        result.addProperty("idType", idType);
        result.addProperty("adtid", adtid);
        result.addProperty("adtsts", add ? "1" : "0");
        result.addProperty("pwModDate", CRM_TIME.format(LocalDateTime.now(JST)));
        result.addProperty("activation", add ? today : "");
        result.addProperty("invaridation", add ? "" : today);
        result.addProperty("comment", done ? "OK" : "NG");
        return ok(result);
    }

    private static int linkIndex(JsonObject member, String idType, String adtid) {
        JsonArray links = member.getAsJsonArray("additional_ids");
        for (int i = 0; i < links.size(); i++) {
            JsonObject link = links.get(i).getAsJsonObject();
            if (idType.equals(link.get("idType").getAsString()) && adtid.equals(link.get("adtid").getAsString())) {
                return i;
            }
        }
        return -1;
    }

    private static int availablePoints(JsonObject member, List<String> ptypes) {
        LocalDate today = LocalDate.now(JST);
        int sum = 0;
        for (JsonElement e : member.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            boolean available = !p.has("available") || p.get("available").getAsBoolean();
            if ((ptypes == null || ptypes.contains(p.get("ptype").getAsString())) && available
                    && !today.plusDays(p.get("expires").getAsInt()).isBefore(today)) {
                sum += p.get("points").getAsInt();
            }
        }
        return sum;
    }

    private static JsonObject balance(String ptype) {
        JsonObject balance = new JsonObject();
        balance.addProperty("ptype", ptype);
        balance.addProperty("available", "0");
        balance.addProperty("unavailable", "0");
        balance.addProperty("name", ptype);
        return balance;
    }

    private static List<String> list(String commaSeparated) {
        return Arrays.asList(commaSeparated.split(","));
    }

    private JsonObject ok(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("transid", String.valueOf(++transid));
        answer.addProperty("code", OK);
        answer.add("result", result);
        return answer;
    }

    private JsonObject error(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failed");
        answer.addProperty("msg", msg);
        answer.addProperty("transid", String.valueOf(++transid));
        answer.addProperty("code", code);
        // an error carries an empty result: the stay page reads the result of any answer
        answer.add("result", new JsonObject());
        return answer;
    }
}
