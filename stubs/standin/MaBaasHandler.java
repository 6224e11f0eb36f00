/*
 * Stand-in for the MA BaaS API server (not part of the app). Both of the app's stacks post forms to
 * <ModuleSetting API URL>/<api name>: the retrofit one (MaBaasApiUtil → MaBaasApi, XML through SimpleXML, JSON for
 * new_shop_list and get_shop_search_tag_list) and the old one (ApiConnectManager → BaseApi, OkHttp, XML read with
 * XmlPullParser). Answers come from mabaas.json and each install's state (favourites, downloads, exchanges, stamps,
 * points, location, push token, member attributes ...), kept per a_install_id; a request without one gets a new id.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MaBaasHandler implements HttpHandler {

    /** the path the handler is registered under */
    public static final String PATH = "/mabaas/";

    /** the fields every call sends (BaseApi.initNewSetting, MaBaasApi) */
    private static final Set<String> COMMON = Set.of("n_platform", "a_os_version", "a_user_token", "a_career_uid",
            "a_shop_account_app_id", "a_app_version", "a_app_locale", "a_check_code", "a_window_id", "a_install_id");

    private final JsonObject data;

    private final Map<String, Member> members = new HashMap<>();

    private final Map<String, int[]> couponViewDownloadCounts = new HashMap<>();

    private int installCount;

    /** one install's state */
    private static final class Member {
        final String installId;
        List<String> favoriteShopIds = new ArrayList<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        /** common coupon id → download ids; download id → coupon id, exchanged download ids */
        final Map<String, List<String>> downloads = new LinkedHashMap<>();
        final Map<String, String> downloadCoupon = new HashMap<>();
        final Set<String> exchanged = new LinkedHashSet<>();
        final Map<String, Integer> couponViews = new HashMap<>();
        final Map<String, Integer> stamps = new HashMap<>();
        final Map<String, Set<Integer>> rallyPositions = new HashMap<>();
        final Map<String, Integer> prizeExchanges = new HashMap<>();
        /** download id → the coupon a prize exchange gave, as answered */
        final Map<String, JsonObject> prizeCoupons = new LinkedHashMap<>();
        final List<JsonObject> pointHistory = new ArrayList<>();
        final Set<String> openedPushIds = new LinkedHashSet<>();
        final Map<String, Integer> cmViews = new HashMap<>();
        final Map<String, Integer> cmClicks = new HashMap<>();
        String lat;
        String lon;
        /** the hotel coupon whose screen reported the location (old form API "location", p=coupon) */
        String locationCoupon;
        String registCode;
        int receipts;

        Member(String installId) {
            this.installId = installId;
        }
    }

    public MaBaasHandler() throws IOException {
        data = JsonParser.parseString(StandInServer.resource("mabaas.json")).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(PATH.length());
        if ("_publish".equals(api)) {
            // the operator's console: replaces top-level entries of the data (app versions, maintenance message ...),
            // answers the entries it replaced
            JsonObject changes = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
            JsonObject replaced = new JsonObject();
            synchronized (this) {
                changes.entrySet().forEach(e -> {
                    replaced.add(e.getKey(), data.has(e.getKey()) ? data.get(e.getKey()) : JsonNull.INSTANCE);
                    data.add(e.getKey(), e.getValue());
                });
            }
            StandInServer.send(exchange, 200, "application/json", replaced.toString());
            return;
        }
        Map<String, List<String>> params = params(exchange);
        StandInServer.form(exchange.getRequestURI().getRawQuery()).forEach((k, v) -> params.putIfAbsent(k, List.of(v)));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH;
        String answer;
        synchronized (this) {
            answer = answer(api, params, base);
        }
        boolean json = answer.startsWith("{");
        StandInServer.send(exchange, answer.isEmpty() ? 404 : 200, json ? "application/json" : "text/xml", answer);
    }

    private String answer(String api, Map<String, List<String>> p, String base) {
        boolean json = "new_shop_list".equals(api) || "get_shop_search_tag_list".equals(api);
        String maintenance = text(data, "maintenance_message");
        if (maintenance != null) {
            return error(json, "901", maintenance);
        }
        if ("_state".equals(api)) {
            // the operator's console, not an app call: what the server keeps of one install (location, push token,
            // opened push messages, ad views / clicks, favourite hotels, member attributes; all installs' hotel coupon
            // downloads / views)
            Member s = members.get(one(p, "a_install_id"));
            JsonObject state = new JsonObject();
            if (s != null) {
                state.addProperty("lat", s.lat);
                state.addProperty("lon", s.lon);
                state.addProperty("location_coupon", s.locationCoupon);
                state.addProperty("regist_code", s.registCode);
                state.add("opened_push_ids", new com.google.gson.Gson().toJsonTree(s.openedPushIds));
                state.add("cm_views", new com.google.gson.Gson().toJsonTree(s.cmViews));
                state.add("cm_clicks", new com.google.gson.Gson().toJsonTree(s.cmClicks));
                state.add("favorite_shop_ids", new com.google.gson.Gson().toJsonTree(s.favoriteShopIds));
                state.add("attributes", new com.google.gson.Gson().toJsonTree(s.attributes));
            }
            state.add("coupon_view_dl_counts", new com.google.gson.Gson().toJsonTree(couponViewDownloadCounts));
            return state.toString();
        }
        String careerUid = one(p, "a_career_uid");
        if (careerUid == null || !md5(text(data, "check_code_prefix") + careerUid).equals(one(p, "a_check_code"))) {
            return error(json, "100", "認証に失敗しました。");
        }
        String installId = one(p, "a_install_id");
        boolean newInstall = installId == null || installId.isEmpty() || !members.containsKey(installId);
        if (installId == null || installId.isEmpty()) {
            installId = "I" + (System.currentTimeMillis() % 100000000L) + (++installCount);
        }
        Member m = members.computeIfAbsent(installId, Member::new);
        if (newInstall && data.has("first_point")) {
            addPoints(m, data.get("first_point").getAsInt(), 1, "入会ポイント");
        }
        JsonObject out = new JsonObject();
        switch (api) {
            case "version": {
                String app = one(p, "a_app_version");
                JsonObject v = data.getAsJsonObject("app");
                out.addProperty("status", older(app, text(v, "minimum_version")) ? "2" : older(app, text(v, "latest_version")) ? "1" : "0");
                out.addProperty("latest_version", text(v, "latest_version"));
                out.addProperty("common_resource_update",
                        older(one(p, "a_zip_file_version"), text(data.getAsJsonObject("common_resource"), "zip_file_version"))
                                || newerFile(p, "module_setting") != null || newerFile(p, "literal") != null ? "1" : "0");
                break;
            }
            case "get_common_resource": {
                JsonObject res = data.getAsJsonObject("common_resource");
                String version = text(res, "zip_file_version");
                if (older(one(p, "a_zip_file_version"), version)) {
                    out.addProperty("zip_file_version", version);
                    out.addProperty("zip_file_data", Base64.getEncoder().encodeToString(zip(version, res.getAsJsonObject("www"))));
                }
                String setting = newerFile(p, "module_setting");
                if (setting != null) {
                    out.addProperty("module_setting_data", Base64.getEncoder().encodeToString(setting.getBytes(StandardCharsets.UTF_8)));
                }
                String literal = newerFile(p, "literal");
                if (literal != null) {
                    out.addProperty("literal_data", Base64.getEncoder().encodeToString(literal.getBytes(StandardCharsets.UTF_8)));
                }
                break;
            }
            case "member_info_multi_list":
                out.add("append_attribute_properties", data.get("append_attribute_properties"));
                break;
            case "commercial": {
                JsonArray cms = data.getAsJsonArray("commercials");
                int views = m.cmViews.values().stream().mapToInt(Integer::intValue).sum();
                out.addProperty("match", cms.size());
                if (cms.size() > 0) {
                    copy(cms.get(views % cms.size()).getAsJsonObject(), out);
                }
                break;
            }
            case "view_click_cm":
                ("1".equals(one(p, "p")) ? m.cmClicks : m.cmViews).merge(one(p, "n_cm_id"), 1, Integer::sum);
                break;
            case "get_shop_search_tag_list":
                out.add("shop_search_tag", data.get("shop_search_tags"));
                break;
            case "save_location":
            case "location":
                m.lat = one(p, "a_lat");
                m.lon = one(p, "a_lon");
                m.locationCoupon = one(p, "n_coupon_id");
                break;
            case "token_regist":
                m.registCode = one(p, "a_regist_code");
                out.addProperty("result", "updated");
                break;
            case "member_info":
                p.forEach((key, values) -> { if (!COMMON.contains(key)) m.attributes.put(key, values.get(0)); });
                break;
            case "member_info_favorite_shop":
                m.favoriteShopIds = new ArrayList<>(p.getOrDefault("a_favorite_shop_id[]", List.of()));
                break;
            case "app_info": {
                List<JsonObject> infos = sorted(data.getAsJsonArray("information"), "info_created");
                String since = one(p, "a_since");
                out.addProperty("new_match", (int) infos.stream().filter(i -> after(text(i, "info_created"), since)).count());
                out.addProperty("match", infos.size());
                out.add("information", array(infos));
                break;
            }
            case "push_history": {
                String since = one(p, "a_since");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject push : sorted(data.getAsJsonArray("push_history"), "send_date")) {
                    if (after(text(push, "send_date"), since) && digits(text(push, "send_date")).compareTo(digits(now())) <= 0) {
                        list.add(push);
                    }
                }
                out.add("push_history", array(page(list, integer(p, "n_offset"), integer(p, "n_count"))));
                break;
            }
            case "open_push_message":
                m.openedPushIds.add(one(p, "a_push_id"));
                break;
            case "get_user_individual_coupon":
            case "coupon_count": {
                JsonArray list = new JsonArray();
                for (JsonObject c : objects(data.getAsJsonArray("common_coupons"))) {
                    if (open(c, "release_date", "close_date")) {
                        list.add(coupon(m, c));
                    }
                }
                if ("coupon_count".equals(api)) {
                    out.addProperty("coupon_count", (int) objects(list).stream()
                            .filter(c -> c.get("download_count").getAsInt() < c.get("max_sheet").getAsInt()).count());
                } else {
                    // the member's prize coupons with the ids the exchange answered (the app finds its stored ones by them)
                    m.prizeCoupons.forEach((downloadId, c) -> {
                        JsonObject prizeCoupon = c.deepCopy();
                        prizeCoupon.addProperty("exchange_count", m.exchanged.contains(downloadId) ? 1 : 0);
                        list.add(prizeCoupon);
                    });
                    out.add("common_coupon", list);
                }
                break;
            }
            case "download_common_coupon": {
                JsonObject c = find(data.getAsJsonArray("common_coupons"), "common_coupon_id", one(p, "a_common_coupon_id"));
                String result = downloadResult(m, c);
                if ("DCC000".equals(result)) {
                    out.addProperty("common_coupon_download_id", download(m, c));
                }
                out.addProperty("result", result);
                break;
            }
            case "exchange_common_coupon": {
                String downloadId = one(p, "a_common_coupon_download_id");
                JsonObject master = find(data.getAsJsonArray("common_coupons"), "common_coupon_id", m.downloadCoupon.get(downloadId));
                JsonObject c = master == null ? null : m.prizeCoupons.getOrDefault(downloadId, coupon(m, master));
                String code = c == null ? null : text(c, "_exchange_code");
                String result = c == null ? "ECC101" : !open(c, "release_date", "expire_limit") ? "ECC102"
                        : m.exchanged.contains(downloadId) ? "ECC100" : code != null && !code.equals(one(p, "a_exchange_code")) ? "ECC999" : "ECC000";
                if ("ECC000".equals(result)) {
                    m.exchanged.add(downloadId);
                }
                out.addProperty("result", result);
                break;
            }
            case "common_coupon_view_inc":
                m.couponViews.merge(one(p, "a_common_coupon_id"), 1, Integer::sum);
                break;
            case "coupon_view_dl_inc": {
                // a hotel's coupon is for its first max_sheet downloads (d_count: downloads before the server started)
                JsonObject shop = find(data.getAsJsonArray("shops"), "coupon_id", one(p, "n_coupon_id"));
                int[] counts = couponViewDownloadCounts.computeIfAbsent(one(p, "n_coupon_id"),
                        k -> new int[]{shop == null ? 0 : shop.get("d_count").getAsInt(), 0});
                boolean soldOut = "1".equals(one(p, "p")) && shop != null && counts[0] >= shop.get("max_sheet").getAsInt();
                if (!soldOut) {
                    counts["1".equals(one(p, "p")) ? 0 : 1]++;
                }
                out.addProperty("result", soldOut ? "2" : "1");
                out.addProperty("d_count", String.valueOf(counts[0]));
                out.addProperty("v_count", String.valueOf(counts[1]));
                out.addProperty("cipher_code", md5(m.installId + one(p, "n_coupon_id")).substring(0, 8));
                break;
            }
            case "get_user_individual_benefit":
            case "get_shop_benefit": {
                String shopId = one(p, "a_shop_id");
                String since = one(p, "a_since");
                // the app keeps its favourite hotels as <shop_type>_<shop_id> (e.g. 1_1001)
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : sorted(data.getAsJsonArray("benefits"), "release_day")) {
                    String bShop = text(b, "shop_id");
                    boolean forShop = "get_shop_benefit".equals(api) ? bShop != null && !bShop.isEmpty()
                            && (shopId == null || shopId.isEmpty() ? m.favoriteShopIds.contains(text(b, "shop_type") + "_" + bShop) : bShop.equals(shopId))
                            : shopId != null && !shopId.isEmpty() ? shopId.equals(bShop)
                            : bShop == null || bShop.isEmpty();
                    if (forShop && open(b, "release_day", "close_day") && after(text(b, "release_day"), since)
                            && (one(p, "a_category_id") == null || one(p, "a_category_id").equals(text(b, "category_id")))) {
                        list.add(b);
                    }
                }
                out.add("benefit", array(page(list, integer(p, "n_offset"), integer(p, "n_count"))));
                break;
            }
            case "shop_list":
            case "new_shop_list":
                out.addProperty("match", copy(shops(m, p, json), out));
                break;
            case "shop_detail": {
                JsonArray list = new JsonArray();
                for (String id : p.getOrDefault("a_shop_id[]", List.of())) {
                    JsonObject shop = find(data.getAsJsonArray("shops"), "shop_id", id.replaceFirst("^[0-9]_", "")); // "<shop_type>_<shop_id>"
                    if (shop != null) {
                        list.add(shop);
                    }
                }
                out.add("shop", list);
                break;
            }
            case "brand_list":
                out.add("brand", data.get("brands"));
                break;
            case "municipality_list": {
                JsonArray list = new JsonArray();
                JsonElement items = data.getAsJsonObject("municipalities").get(String.valueOf(one(p, "n_pref_id")));
                for (JsonObject item : items == null ? List.<JsonObject>of() : objects(items.getAsJsonArray())) {
                    list.add(item);
                }
                out.add("municipality", list);
                break;
            }
            case "get_shop_account_user_cd":
                out.addProperty("user_cd", "U" + md5("user" + m.installId).substring(0, 10));
                break;
            case "get_contact_cd":
                out.addProperty("contact_cd", String.format("%08d", new BigInteger(md5("contact" + m.installId), 16).mod(BigInteger.valueOf(100000000L))));
                break;
            case "rewrite_install_id": {
                Member old = members.remove(one(p, "a_window_id"));
                if (old != null) {
                    old.favoriteShopIds.forEach(id -> { if (!m.favoriteShopIds.contains(id)) m.favoriteShopIds.add(id); });
                    m.attributes.putAll(old.attributes);
                }
                out.addProperty("new_install_id", m.installId);
                break;
            }
            case "get_stamp_card": {
                JsonArray list = new JsonArray();
                for (JsonObject card : objects(data.getAsJsonArray("stamp_cards"))) {
                    JsonObject c = card.deepCopy();
                    int count = m.stamps.getOrDefault(text(card, "card_id"), 0);
                    c.addProperty("checked_in_stamp_count", count);
                    c.addProperty("is_completed", count >= card.get("stamp_count").getAsInt());
                    list.add(c);
                }
                out.add("stamp_card", list);
                break;
            }
            case "get_stamp_rally_card": {
                JsonArray list = new JsonArray();
                for (JsonObject rally : objects(data.getAsJsonArray("stamp_rallies"))) {
                    list.add(rally(m, rally));
                }
                out.add("stamp_card", list);
                break;
            }
            case "check_in": {
                JsonArray results = new JsonArray();
                JsonElement actions = data.getAsJsonObject("check_points").get(String.valueOf(one(p, "a_aid")));
                for (JsonObject action : actions == null ? List.<JsonObject>of() : objects(actions.getAsJsonArray())) {
                    results.add(checkIn(m, action));
                }
                out.add("check_in_result", results);
                break;
            }
            case "stamp_prize_exchange": {
                String cardId = one(p, "a_card_id");
                JsonObject card = find(data.getAsJsonArray("stamp_cards"), "card_id", cardId);
                boolean rally = card == null;
                if (rally) {
                    card = find(data.getAsJsonArray("stamp_rallies"), "card_id", cardId);
                }
                JsonObject prize = card == null ? null : find(card.getAsJsonArray("prize_data"), "prize_id", one(p, "a_prize_id"));
                if (prize == null) {
                    return error(false, "101", "特典が見つかりません。");
                }
                int stamps = rally ? m.rallyPositions.getOrDefault(cardId, Set.of()).size() : m.stamps.getOrDefault(cardId, 0);
                if (stamps < prize.get("require_stamp_count").getAsInt() || exhausted(m, prize)) {
                    return error(false, "102", "スタンプが足りないか、交換回数の上限です。");
                }
                out.add("common_coupon", prizeCoupon(m, prize, "5"));
                break;
            }
            case "get_point_prize_list":
                out.add("prize_data", data.get("point_prizes"));
                break;
            case "get_point_history_total": {
                out.addProperty("point_balance", balance(m));
                if (!m.pointHistory.isEmpty()) {
                    JsonObject newest = new JsonObject();
                    newest.addProperty("point_count", balance(m));
                    newest.addProperty("point_expiration_date", text(m.pointHistory.get(0), "point_expireddate"));
                    out.add("point_newest_expiration", newest);
                }
                break;
            }
            case "get_point_history_list":
                out.add("point_history", array(page(m.pointHistory, integer(p, "n_offset"), integer(p, "n_count"))));
                break;
            case "point_prize_exchange": {
                JsonObject prize = find(data.getAsJsonArray("point_prizes"), "prize_id", one(p, "a_prize_id"));
                if (prize == null) {
                    return error(false, "101", "特典が見つかりません。");
                }
                int need = prize.get("require_point").getAsInt();
                if (balance(m) < need || exhausted(m, prize)) {
                    return error(false, "102", "ポイントが足りないか、交換回数の上限です。");
                }
                addPoints(m, -need, 2, text(prize, "prize_title"));
                out.add("common_coupon", prizeCoupon(m, prize, "6"));
                break;
            }
            case "upload_receipt": {
                int files = p.getOrDefault("\u0000files", List.of()).size();
                if (files == 0) {
                    return error(false, "101", "レシート画像がありません。");
                }
                m.receipts += files;
                int reward = data.get("receipt_point").getAsInt() * files;
                addPoints(m, reward, 1, "レシート登録");
                out.addProperty("reward_result", String.valueOf(reward));
                break;
            }
            case "menu_l1":
            case "menu_l2":
            case "menu_l3":
            case "menu_l4": {
                int level = api.charAt(6) - '0';
                List<JsonObject> menus = objects(data.getAsJsonArray("menus"));
                for (int l = 1; l < level; l++) {
                    List<JsonObject> children = new ArrayList<>();
                    for (JsonObject menu : menus) {
                        if (menu.has("_children") && (l < level - 1 || text(menu, "app_l" + l + "_id").equals(one(p, "a_menu_id")))) {
                            children.addAll(objects(menu.getAsJsonArray("_children")));
                        }
                    }
                    menus = children;
                }
                JsonArray list = new JsonArray();
                for (JsonObject menu : menus) {
                    JsonObject item = menu.deepCopy();
                    if (menu.has("_children")) {
                        // GalleryFetcher (MenuApiUrlUtil) reads the next level and the id from this URL
                        String next = "menu_l" + (level + 1);
                        item.addProperty("menu_api_url", base + next + "?act=" + next + "&n_app_l" + level + "_id=" + text(menu, "app_l" + level + "_id"));
                    }
                    list.add(item);
                }
                out.addProperty("match", list.size());
                out.add("menu", list);
                break;
            }
            default:
                return "";
        }
        return ok(json, installId, newInstall, out);
    }

    // ---- answers

    private String ok(boolean json, String installId, boolean newInstall, JsonObject body) {
        JsonObject info = new JsonObject();
        info.addProperty("stat", "ok");
        info.addProperty("date", now());
        if (newInstall) {
            info.addProperty("install_id", installId);
        }
        copy(body, info);
        return json ? info.toString() : xml(info);
    }

    private String error(boolean json, String code, String message) {
        JsonObject info = new JsonObject();
        info.addProperty("stat", "ng");
        info.addProperty("date", now());
        info.addProperty("error_code", code);
        info.addProperty("error_msg", message);
        return json ? info.toString() : xml(info);
    }

    /** &lt;info stat="..."&gt; with one element per member: arrays repeat the element, "@x" are attributes, "#text" text */
    private static String xml(JsonObject info) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info stat=\"")
                .append(escape(info.get("stat").getAsString())).append("\">");
        info.remove("stat");
        body(sb, info);
        return sb.append("</info>\n").toString();
    }

    private static void element(StringBuilder sb, String name, JsonElement value) {
        if (value.isJsonNull()) {
            return;
        }
        if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                element(sb, name, e);
            }
            return;
        }
        sb.append('<').append(name);
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                if (e.getKey().startsWith("@")) {
                    sb.append(' ').append(e.getKey().substring(1)).append("=\"").append(escape(e.getValue().getAsString())).append('"');
                }
            }
            sb.append('>');
            body(sb, value.getAsJsonObject());
        } else {
            sb.append('>').append(escape(value.getAsString()));
        }
        sb.append("</").append(name).append('>');
    }

    private static void body(StringBuilder sb, JsonObject object) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getKey().equals("#text")) {
                sb.append(escape(e.getValue().getAsString()));
            } else if (!e.getKey().startsWith("@") && !e.getKey().startsWith("_")) {
                element(sb, e.getKey(), e.getValue());
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- shops

    /** filters, measures and pages the shops; returns the number that matched before paging */
    private JsonObject shops(Member m, Map<String, List<String>> p, boolean json) {
        Double lat = number(one(p, "a_lat"));
        Double lon = number(one(p, "a_lon"));
        int range = integer(p, "n_range"); // 半径 (m)
        String ids = one(p, "a_shop_ids");
        List<String> idList = ids == null ? null : Arrays.asList(ids.split(","));
        String keyword = one(p, "zh_keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : objects(data.getAsJsonArray("shops"))) {
            double sLat = Double.parseDouble(text(shop, "shop_gps_lat"));
            double sLon = Double.parseDouble(text(shop, "shop_gps_lon"));
            if ((idList != null && !idList.contains(text(shop, "shop_id")))
                    || !matches(shop, "prefecture_id", one(p, "n_prefecture_id"))
                    || !matches(shop, "municipality_id", one(p, "a_municipality_id"))
                    || !matches(shop, "category", one(p, "a_business_category_id"))
                    || !matches(shop, "brand_id", one(p, "a_brand_id"))
                    || (one(p, "a_tag_id") != null && !one(p, "a_tag_id").isEmpty() && !shop.getAsJsonArray("shop_search_tags").contains(new JsonPrimitive(one(p, "a_tag_id"))))
                    || (keyword != null && !(text(shop, "company_name") + text(shop, "address")).contains(keyword))
                    || (lat != null && lon != null && range > 0 && meters(lat, lon, sLat, sLon) > range)) {
                continue;
            }
            JsonObject s = shop.deepCopy();
            if (lat != null && lon != null) {
                s.addProperty("distance", String.valueOf(Math.round(meters(lat, lon, sLat, sLon))));
            }
            if (json) {
                JsonArray tags = new JsonArray();
                for (JsonElement tag : shop.getAsJsonArray("shop_search_tags")) {
                    tags.add(find(data.getAsJsonArray("shop_search_tags"), "shop_search_tag_id", tag.getAsString()));
                }
                s.add("shop_search_tags", tags);
            } else {
                s.remove("shop_search_tags");
            }
            list.add(s);
        }
        if (idList != null) {
            list.sort((a, b) -> idList.indexOf(text(a, "shop_id")) - idList.indexOf(text(b, "shop_id")));
        } else if (lat != null && lon != null) {
            list.sort((a, b) -> Long.compare(Long.parseLong(text(a, "distance")), Long.parseLong(text(b, "distance"))));
        }
        int count = integer(p, "n_page_count");
        JsonObject out = new JsonObject();
        out.add("shop", array(page(list, integer(p, "n_page_num") * count, count)));
        out.addProperty("_match", list.size());
        return out;
    }

    private static boolean matches(JsonObject shop, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(text(shop, key));
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- coupons, stamps, points

    private JsonObject coupon(Member m, JsonObject c) {
        JsonObject out = c.deepCopy();
        List<String> downloads = m.downloads.getOrDefault(text(c, "common_coupon_id"), List.of());
        long exchanged = downloads.stream().filter(m.exchanged::contains).count();
        out.addProperty("download_count", downloads.size());
        out.addProperty("exchange_count", exchanged);
        String unused = downloads.stream().filter(d -> !m.exchanged.contains(d)).findFirst().orElse(null);
        if (unused != null) {
            out.addProperty("common_coupon_download_id", unused);
        }
        out.addProperty("is_active", downloads.size() < c.get("max_sheet").getAsInt() || unused != null ? "1" : "0");
        if (!out.has("expire_limit")) {
            out.addProperty("expire_limit", text(c, "close_date"));
        }
        return out;
    }

    private String downloadResult(Member m, JsonObject c) {
        if (c == null) {
            return "DCC999";
        }
        if (!open(c, "release_date", "close_date")) {
            return "DCC102";
        }
        if (m.downloads.getOrDefault(text(c, "common_coupon_id"), List.of()).size() >= c.get("max_sheet").getAsInt()) {
            return "DCC101";
        }
        int usePoint = c.has("use_point") ? c.get("use_point").getAsInt() : 0;
        if (balance(m) < usePoint) {
            return "DCC999";
        }
        if (usePoint > 0) {
            addPoints(m, -usePoint, 2, text(c, "common_coupon_title"));
        }
        return "DCC000";
    }

    private static String download(Member m, JsonObject c) {
        String downloadId = downloadId(m, text(c, "common_coupon_id"));
        m.downloads.computeIfAbsent(text(c, "common_coupon_id"), k -> new ArrayList<>()).add(downloadId);
        return downloadId;
    }

    /** a new download id of the member's, for a download of the coupon (a prize's coupon too) */
    private static String downloadId(Member m, String couponId) {
        String downloadId = "D" + (m.downloadCoupon.size() + 1) + "-" + m.installId;
        m.downloadCoupon.put(downloadId, couponId);
        return downloadId;
    }

    /** how many times a member may exchange the prize ("_exchange_limit"; use_limit is its coupon's use-by date) */
    private boolean exhausted(Member m, JsonObject prize) {
        return prize.has("_exchange_limit") && m.prizeExchanges.getOrDefault(text(prize, "prize_id"), 0) >= prize.get("_exchange_limit").getAsInt();
    }

    /**
     * the exchanged prize becomes the member's own downloaded coupon: a prize coupon (coupon_type "5", "6" by points)
     * with an exchange id of its own, the points the prize took as use_point, usable until the prize's use_limit
     */
    private JsonObject prizeCoupon(Member m, JsonObject prize, String couponType) {
        m.prizeExchanges.merge(text(prize, "prize_id"), 1, Integer::sum);
        JsonObject out = find(data.getAsJsonArray("common_coupons"), "common_coupon_id", text(prize, "_coupon")).deepCopy();
        String downloadId = downloadId(m, text(out, "common_coupon_id"));
        out.addProperty("coupon_type", couponType);
        out.addProperty("exchange_id", "X" + (m.prizeCoupons.size() + 1) + "-" + m.installId);
        out.addProperty("common_coupon_download_id", downloadId);
        out.addProperty("use_point", prize.get("require_point").getAsInt());
        out.addProperty("expire_limit", digits(text(prize, "use_limit")) + "235959");
        m.prizeCoupons.put(downloadId, out);
        return out;
    }

    private JsonObject rally(Member m, JsonObject rally) {
        JsonObject r = rally.deepCopy();
        Set<Integer> done = m.rallyPositions.getOrDefault(text(rally, "card_id"), Set.of());
        for (JsonObject stamp : objects(r.getAsJsonArray("stamp_data"))) {
            stamp.addProperty("is_checked_in", done.contains(stamp.get("stamp_position").getAsInt()));
        }
        int count = r.getAsJsonArray("stamp_data").size();
        r.addProperty("stamp_count", count);
        r.addProperty("checked_in_stamp_count", done.size());
        r.addProperty("is_completed", done.size() >= count);
        return r;
    }

    private JsonObject checkIn(Member m, JsonObject action) {
        int type = action.get("action_type").getAsInt();
        String target = text(action, "target_id");
        JsonObject r = new JsonObject();
        r.addProperty("action_type", type);
        r.addProperty("target_id", target);
        boolean success;
        if (type == 2) {
            JsonObject card = find(data.getAsJsonArray("stamp_cards"), "card_id", target);
            success = card != null && open(card, "card_start_date", "card_end_date")
                    && m.stamps.getOrDefault(target, 0) < card.get("stamp_count").getAsInt();
            if (success) {
                m.stamps.merge(target, 1, Integer::sum);
                r.addProperty("add_stamp_count", 1);
                r.addProperty("title", text(card, "card_title"));
            }
        } else if (type == 3) {
            JsonObject rally = find(data.getAsJsonArray("stamp_rallies"), "card_id", target);
            success = rally != null && open(rally, "card_start_date", "card_end_date")
                    && m.rallyPositions.computeIfAbsent(target, k -> new LinkedHashSet<>()).add(action.get("stamp_position").getAsInt());
            if (success) {
                r.addProperty("add_stamp_count", 1);
                r.addProperty("title", text(rally, "card_title"));
            }
        } else {
            JsonObject c = find(data.getAsJsonArray("common_coupons"), "common_coupon_id", target);
            boolean already = m.downloads.containsKey(target);
            success = c != null && open(c, "release_date", "close_date");
            if (success) {
                if (!already) {
                    download(m, c);
                }
                r.addProperty("add_stamp_count", c.get("max_sheet").getAsInt());
                r.addProperty("title", text(c, "common_coupon_title"));
                r.addProperty("coupon_status", already ? 2 : 1);
                r.addProperty("coupon_type", c.get("coupon_type").getAsInt());
            }
        }
        r.addProperty("action_result", success ? "SUCCESS" : "FAILURE");
        return r;
    }

    private void addPoints(Member m, int count, int operationType, String log) {
        Date expire = new Date(System.currentTimeMillis() + data.get("point_expire_days").getAsLong() * 86400000L);
        JsonObject h = new JsonObject();
        h.addProperty("point_count", Math.abs(count));
        h.addProperty("point_expireddate", format(expire));
        h.addProperty("point_type", count < 0 ? 1 : 0);
        h.addProperty("point_operationtype", operationType);
        h.addProperty("point_operationlog", log);
        h.addProperty("point_createddate", now());
        m.pointHistory.add(0, h);
    }

    private static int balance(Member m) {
        return m.pointHistory.stream().mapToInt(h -> (h.get("point_operationtype").getAsInt() == 2 ? -1 : 1) * h.get("point_count").getAsInt()).sum();
    }

    // ---- common resource

    private static byte[] zip(String version, JsonObject www) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("www/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, JsonElement> e : www.entrySet()) {
                zip.putNextEntry(new ZipEntry("www/" + e.getKey()));
                zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * the operator's published ModuleSetting.xml / Literal.xml ("common_resource_module_setting" / "common_resource_literal")
     * when its own version element is newer than the one the client sends
     */
    private String newerFile(Map<String, List<String>> p, String file) {
        String xml = text(data, "common_resource_" + file);
        boolean setting = "module_setting".equals(file);
        String tag = setting ? "version" : "LITERAL_SETTING_VERSION";
        java.util.regex.Matcher version = java.util.regex.Pattern.compile("<" + tag + ">\\s*([^<]*?)\\s*</" + tag + ">")
                .matcher(xml == null ? "" : xml);
        return version.find() && older(one(p, setting ? "a_setting_file_version" : "a_literal_file_version"), version.group(1)) ? xml : null;
    }

    // ---- request

    /** form fields (repeated names kept); for multipart, text parts as fields and file parts under "\0files" */
    private static Map<String, List<String>> params(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                boolean file = part.substring(0, split).contains("filename=");
                params.computeIfAbsent(file ? "\u0000files" : name, k -> new ArrayList<>())
                        .add(file ? name : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return params;
        }
        for (String pair : StandInServer.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String one(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int integer(Map<String, List<String>> p, String key) {
        String value = one(p, key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static Double number(String value) {
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }

    // ---- data helpers

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : objects(array)) {
            if (value != null && value.equals(text(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** newest first */
    private static List<JsonObject> sorted(JsonArray array, String dateKey) {
        List<JsonObject> list = objects(array);
        list.sort((a, b) -> text(b, dateKey).compareTo(text(a, dateKey)));
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, int offset, int count) {
        int from = Math.min(offset, list.size());
        return list.subList(from, count <= 0 ? list.size() : Math.min(list.size(), from + count));
    }

    /** copies the members of from into to; returns from's "_match" */
    private static int copy(JsonObject from, JsonObject to) {
        from.entrySet().forEach(e -> { if (!e.getKey().equals("_match")) to.add(e.getKey(), e.getValue()); });
        return from.has("_match") ? from.get("_match").getAsInt() : 0;
    }

    private static boolean open(JsonObject o, String fromKey, String toKey) {
        String now = digits(now());
        return digits(text(o, fromKey)).compareTo(now) <= 0 && now.compareTo(digits(text(o, toKey))) <= 0;
    }

    /** "yyyy-MM-dd HH:mm:ss" and "yyyyMMddHHmmss" (stamp cards, prizes, push history) compare by their digits */
    private static String digits(String date) {
        return date.replaceAll("\\D", "");
    }

    /** date strings compare by their digits; no since = everything is new */
    private static boolean after(String date, String since) {
        return since == null || since.isEmpty() || digits(date).compareTo(digits(since)) > 0;
    }

    /** version strings: "10.4.0" numerically by part, "Z01" as text; a missing client version is older */
    private static boolean older(String client, String server) {
        if (server == null) {
            return false;
        }
        if (client == null || client.isEmpty()) {
            return true;
        }
        String[] c = client.split("\\.");
        String[] s = server.split("\\.");
        for (int i = 0; i < Math.max(c.length, s.length); i++) {
            String a = i < c.length ? c[i] : "0";
            String b = i < s.length ? s[i] : "0";
            int cmp = a.matches("\\d+") && b.matches("\\d+") ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : a.compareTo(b);
            if (cmp != 0) {
                return cmp < 0;
            }
        }
        return false;
    }

    /** the server's clock, in the app's time zone (JST) */
    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format.format(date);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
