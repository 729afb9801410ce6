// Stand-in for the app's cloud server (not available here): answers the 21 cloudapp/* POSTs of net/ApiService.java in the app's wire format from data.json.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求体 {"data":"{\"header\":{\"token\":..},\"body\":{表单字段}}"}，应答 {"header":{"code","msg","token"},"body":..}。
 * 状态只在内存中（每个实例一份）：登录令牌、推送开关、密码、反馈。
 */
public class CloudServer {
    static final String DATA_FILE = "stubs/server/cloudserver/data.json";
    /** 历史数据查询的最长时间跨度（秒），更长的返回 000021 */
    static final long MAX_HISTORY_SPAN = 7 * 24 * 3600L;
    /** 设备列表每行带的字段，其余字段只在详情里返回 */
    static final String[] LIST_KEYS = {"deviceID", "deviceName", "deviceType", "osStatus", "signal", "alarm",
            "detailAuth", "deviceAuth", "otherCompany", "addrInfo", "propertyList"};
    /** 数据文件里只供服务端使用的字段，不放进详情 */
    static final String[] INNER_KEYS = {"userId", "history", "location", "addrList", "bigData", "subDevices"};

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final JsonObject account;
    private final Set<String> tokens = new HashSet<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();

    private CloudServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        account = data.getAsJsonObject("account");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** port 为 0 时取一个空闲端口 */
    public static CloudServer start(int port) {
        try {
            return new CloudServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] in = readAll(ex.getRequestBody());
        JsonObject files = data.getAsJsonObject("files");
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/") && files.has(path.substring(6))) {
            out = Base64.getDecoder().decode(files.get(path.substring(6)).getAsString());
            type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
        } else if (path.startsWith("cloudapp/") && "POST".equals(ex.getRequestMethod())) {
            JsonObject reply;
            try {
                JsonObject wrapped = new JsonParser().parse(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject request = new JsonParser().parse(wrapped.get("data").getAsString()).getAsJsonObject();
                JsonObject header = request.has("header") ? request.getAsJsonObject("header") : new JsonObject();
                JsonObject body = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
                reply = reply(path.substring(9), str(header, "token"), body);
            } catch (RuntimeException e) {
                reply = result("000001", "请求格式错误", "", null);
            }
            if (reply != null) {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        int status = out == null ? 404 : 200;
        if (out == null) {
            out = "Not Found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject reply(String api, String token, JsonObject f) {
        if (api.equals("login")) {
            if (!str(f, "username").equals(str(account, "username")) || !str(f, "password").equals(str(account, "password"))) {
                return result("000002", "用户名或密码错误", "", null);
            }
            String newToken = UUID.randomUUID().toString().replace("-", "");
            tokens.add(newToken);
            JsonObject user = new JsonObject();
            user.add("c_id", account.get("c_id"));
            user.add("companyName", account.get("companyName"));
            user.addProperty("picUrl", str(account, "picUrl"));
            return result("000000", "登录成功", newToken, user);
        }
        if (api.equals("versionCheck")) {
            JsonObject version = data.getAsJsonObject("version").deepCopy();
            version.addProperty("downUrl", absolute(str(version, "downUrl")));
            return ok(token, version);
        }
        if (!tokens.contains(token)) {
            return result("000006", "登录已失效，请重新登录", token, null);
        }
        JsonObject device = device(str(f, api.equals("scene") ? "sceneID" : "deviceID"));
        switch (api) {
            case "quit":
                tokens.remove(token);
                return result("000000", "退出成功", "", null);
            case "companyGroupList":
                return ok(token, data.get("groups"));
            case "pushSwitch":
                account.addProperty("pushSwitch", Boolean.parseBoolean(str(f, "pushSwitch")));
                return ok(token, null);
            case "obtainPushSwitch": {
                JsonObject body = new JsonObject();
                body.add("pushSwitch", account.get("pushSwitch"));
                return ok(token, body);
            }
            case "userInformationList":
                return ok(token, page(customers(str(f, "groupId"), str(f, "customerNameKey")), f));
            case "devicelist2":
                return ok(token, page(deviceList(f), f));
            case "deviceTypeList": {
                Set<String> types = new LinkedHashSet<>();
                for (JsonObject d : devicesOf(str(f, "userId"))) {
                    types.add(str(d, "deviceType"));
                }
                JsonArray body = new JsonArray();
                types.forEach(body::add);
                return ok(token, body);
            }
            case "deviceMap": {
                JsonArray body = new JsonArray();
                for (JsonObject d : devicesOf(str(f, "userId"))) {
                    JsonObject loc = d.getAsJsonObject("location");
                    if (loc != null && !str(loc, "lat").isEmpty() && !str(loc, "lng").isEmpty()) {
                        JsonObject point = new JsonObject();
                        point.add("title", d.get("deviceName"));
                        point.addProperty("lat", loc.get("lat").getAsDouble());
                        point.addProperty("lng", loc.get("lng").getAsDouble());
                        body.add(point);
                    }
                }
                return ok(token, body);
            }
            case "singleDeviceLocation": {
                if (device == null) {
                    return result("000001", "设备不存在", token, null);
                }
                JsonObject loc = device.getAsJsonObject("location");
                if (loc == null) {
                    return result("000007", "该设备暂无定位信息", token, null);
                }
                if (str(loc, "lat").isEmpty() || str(loc, "lng").isEmpty()) {
                    return result("000008", "该设备定位信息无效", token, null);
                }
                return ok(token, loc);
            }
            case "devicedetail2":
            case "devicehistorydetail2":
            case "scene": {
                if (device == null || (api.equals("scene") && !str(device, "deviceType").equals("dtype_11"))) {
                    return result("000001", api.equals("scene") ? "场景不存在" : "设备不存在", token, null);
                }
                long end = System.currentTimeMillis() / 1000;
                long start = end - 24 * 3600;
                if (api.equals("devicehistorydetail2")) {
                    try {
                        start = Long.parseLong(str(f, "startTime"));
                        end = Long.parseLong(str(f, "endTime"));
                    } catch (NumberFormatException e) {
                        return result("000001", "时间参数错误", token, null);
                    }
                    if (start >= end) {
                        return result("000001", "开始时间必须早于结束时间", token, null);
                    }
                    if (end - start > MAX_HISTORY_SPAN) {
                        return result("000021", "历史数据过多，请选择7天以内的时间段", token, null);
                    }
                }
                return ok(token, detail(device, start, end));
            }
            case "addrlistbypid":
                if (device == null) {
                    return result("000001", "设备不存在", token, null);
                }
                return ok(token, device.has("addrList") ? device.get("addrList") : new JsonArray());
            case "showBigAllData":
            case "showBigOneData": {
                LocalDate[] range = dateRange(f);
                if (range == null) {
                    return result("000001", "日期参数错误", token, null);
                }
                if (api.equals("showBigOneData")) {
                    if (device == null || !device.has("bigData")) {
                        return result("000001", "设备不存在", token, null);
                    }
                    return ok(token, bigOne(device.getAsJsonObject("bigData"), range));
                }
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject d : devicesOf("")) {
                    if (d.has("bigData") && str(d, "deviceName").contains(str(f, "searchName"))) {
                        rows.add(bigRow(d, range));
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("startDay", range[0].toString());
                body.addProperty("endDay", range[1].toString());
                body.add("dataList", page(rows, f));
                return ok(token, body);
            }
            case "messageList": {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonElement m : data.getAsJsonArray("messages")) {
                    if (str(m.getAsJsonObject(), "style").equals(str(f, "style"))) {
                        rows.add(m);
                    }
                }
                rows.sort(Comparator.comparing((JsonElement m) -> str(m.getAsJsonObject(), "create_time")).reversed());
                return ok(token, page(rows, f));
            }
            case "feedBack":
                if (str(f, "content").trim().isEmpty()) {
                    return result("000001", "反馈内容不能为空", token, null);
                }
                feedbacks.add(f);
                return result("000000", "提交成功，感谢您的反馈", token, null);
            case "share": {
                JsonObject body = new JsonObject();
                body.addProperty("codePicUrl", absolute(str(data.getAsJsonObject("share"), "codePicUrl")));
                return ok(token, body);
            }
            case "resetSecret":
                if (str(f, "password").isEmpty()) {
                    return result("000001", "密码不能为空", token, null);
                }
                account.addProperty("password", str(f, "password"));
                return result("000000", "密码修改成功", token, null);
            default:
                return null;
        }
    }

    /** 按分组（含下级分组）和名称关键字筛选客户，设备数、离线数、报警数由设备算出 */
    private List<JsonElement> customers(String groupId, String keyword) {
        Set<String> groups = new HashSet<>();
        groups.add(groupId);
        for (int size = 0; size != groups.size(); ) {
            size = groups.size();
            for (JsonElement g : data.getAsJsonArray("groups")) {
                if (groups.contains(str(g.getAsJsonObject(), "belongToGroupID"))) {
                    groups.add(str(g.getAsJsonObject(), "groupID"));
                }
            }
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if ((!groupId.isEmpty() && !groups.contains(str(c, "groupID"))) || !str(c, "name").contains(keyword)) {
                continue;
            }
            int count = 0, offline = 0, alarm = 0;
            for (JsonObject d : devicesOf(str(c, "userId"))) {
                count++;
                offline += str(d, "osStatus").equals("0") ? 1 : 0;
                alarm += str(d, "alarm").equals("0") ? 0 : 1;
            }
            c.addProperty("deviceCount", count);
            c.addProperty("deviceUnconnectCount", offline);
            c.addProperty("deviceWarming", alarm);
            rows.add(c);
        }
        return rows;
    }

    /** 按类型、报警、在线筛选；timeSort "0" 按更新时间降序，"1" 升序 */
    private List<JsonElement> deviceList(JsonObject f) {
        String type = str(f, "deviceType"), alarm = str(f, "isAlarm"), online = str(f, "isOnLine"), sort = str(f, "timeSort");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : devicesOf(str(f, "userId"))) {
            if ((type.isEmpty() || type.equals(str(d, "deviceType")))
                    && (alarm.isEmpty() || alarm.equals(str(d, "alarm").equals("0") ? "0" : "1"))
                    && (online.isEmpty() || online.equals(str(d, "osStatus").equals("0") ? "0" : "1"))) {
                found.add(d);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(d -> Long.parseLong(str(d, "update_time")));
        if (sort.equals("0")) {
            found.sort(byTime.reversed());
        } else if (sort.equals("1")) {
            found.sort(byTime);
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject d : found) {
            JsonObject row = new JsonObject();
            row.addProperty("detailAuth", 1);
            row.addProperty("deviceAuth", "1");
            row.addProperty("otherCompany", 0);
            row.addProperty("addrInfo", "0");
            for (String key : LIST_KEYS) {
                if (d.has(key)) {
                    row.add(key, d.get(key));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** 设备或场景详情，history 为 [start, end] 内按 step 取的点，数值按数据文件里的序列循环 */
    private JsonObject detail(JsonObject d, long start, long end) {
        JsonObject body = d.deepCopy();
        for (String key : INNER_KEYS) {
            body.remove(key);
        }
        if (!body.has("product_id")) {
            body.add("product_id", d.get("deviceID"));
        }
        if (!body.has("other_config")) {
            body.addProperty("other_config", "");
        }
        JsonObject history = new JsonObject();
        JsonArray times = new JsonArray();
        JsonArray series = new JsonArray();
        JsonObject h = d.getAsJsonObject("history");
        if (h != null) {
            long step = h.get("step").getAsLong();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (String name : h.getAsJsonObject("series").keySet()) {
                JsonObject line = new JsonObject();
                line.addProperty("name", name);
                line.add("value", new JsonArray());
                series.add(line);
            }
            for (long t = (start + step - 1) / step * step; t <= end; t += step) {
                times.add(format.format(new Date(t * 1000)));
                for (JsonElement line : series) {
                    JsonArray pattern = h.getAsJsonObject("series").getAsJsonArray(str(line.getAsJsonObject(), "name"));
                    String v = pattern.get((int) ((t / step) % pattern.size())).getAsString();
                    JsonObject point = new JsonObject();
                    point.addProperty("value", v);
                    point.addProperty("status", v.equals("-") ? "3" : "0");
                    line.getAsJsonObject().getAsJsonArray("value").add(point);
                }
            }
        }
        history.add("time", times);
        history.add("data", series);
        body.add("history", history);
        if (d.has("subDevices")) {
            JsonArray infos = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("subDevices")) {
                JsonObject sub = device(id.getAsString());
                JsonObject info = new JsonObject();
                info.add("deviceID", id);
                info.add("deviceType", sub.get("deviceType"));
                JsonObject first = sub.getAsJsonArray("propertyList").get(0).getAsJsonObject();
                info.add("unit", first.get("unit"));
                info.add("value", first.get("value"));
                infos.add(info);
            }
            body.add("deviceInfo", infos);
        }
        return body;
    }

    /** startDate/endDate 为 yyyy-MM-dd，都为空时取最近 30 天 */
    private LocalDate[] dateRange(JsonObject f) {
        try {
            if (str(f, "startDate").isEmpty() && str(f, "endDate").isEmpty()) {
                return new LocalDate[]{LocalDate.now().minusDays(29), LocalDate.now()};
            }
            LocalDate[] range = {LocalDate.parse(str(f, "startDate")), LocalDate.parse(str(f, "endDate"))};
            return range[0].isAfter(range[1]) ? null : range;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 某天的用量或充装量：按日期在数据文件的序列里循环取值 */
    private static double daily(JsonObject bigData, String kind, LocalDate day) {
        JsonArray pattern = bigData.getAsJsonArray(kind);
        return pattern.get((int) (day.toEpochDay() % pattern.size())).getAsDouble();
    }

    private JsonObject bigRow(JsonObject d, LocalDate[] range) {
        JsonObject row = new JsonObject();
        row.add("id", d.get("deviceID"));
        row.add("deviceName", d.get("deviceName"));
        row.add("deviceType", d.get("deviceType"));
        for (String kind : new String[]{"use", "fill"}) {
            double sum = 0, max = 0;
            int count = 0;
            for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
                double v = daily(d.getAsJsonObject("bigData"), kind, day);
                sum += v;
                max = Math.max(max, v);
                count += v > 0 ? 1 : 0;
            }
            String prefix = kind.equals("use") ? "use" : "diff";
            row.addProperty(prefix + "Sum", number(sum));
            row.addProperty(prefix + "Count", String.valueOf(count));
            row.addProperty(prefix + "Max", number(max));
        }
        return row;
    }

    private JsonObject bigOne(JsonObject bigData, LocalDate[] range) {
        JsonArray use = new JsonArray(), fill = new JsonArray(), times = new JsonArray(), values = new JsonArray();
        for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
            JsonObject u = new JsonObject();
            u.addProperty("time", day.toString());
            u.addProperty("value", number(daily(bigData, "use", day)));
            use.add(u);
            if (daily(bigData, "fill", day) > 0) {
                JsonObject fl = new JsonObject();
                fl.addProperty("time", day.toString());
                fl.addProperty("value", number(daily(bigData, "fill", day)));
                fill.add(fl);
            }
            times.add(day.toString());
            JsonObject point = new JsonObject();
            point.add("value", u.get("value"));
            point.addProperty("status", "0");
            values.add(point);
        }
        JsonObject line = new JsonObject();
        line.addProperty("name", "gas_volume");
        line.add("value", values);
        JsonObject chart = new JsonObject();
        chart.add("time", times);
        chart.add("data", new JsonArray());
        chart.getAsJsonArray("data").add(line);
        JsonObject body = new JsonObject();
        body.add("attribute", bigData.get("attribute"));
        body.add("monthUse", use);
        body.add("monthFile", fill);
        body.add("monthDayUseList", chart);
        return body;
    }

    private static String number(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private JsonObject device(String id) {
        for (JsonElement d : data.getAsJsonArray("devices")) {
            if (str(d.getAsJsonObject(), "deviceID").equals(id)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** userId 为空时为全部有归属的设备（场景子设备没有 userId，只能按 id 查） */
    private List<JsonObject> devicesOf(String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement d : data.getAsJsonArray("devices")) {
            String owner = str(d.getAsJsonObject(), "userId");
            if (!owner.isEmpty() && (userId.isEmpty() || owner.equals(userId))) {
                found.add(d.getAsJsonObject());
            }
        }
        return found;
    }

    /** pageNumber 从 1 开始 */
    private static JsonArray page(List<JsonElement> rows, JsonObject f) {
        int size = Integer.parseInt(str(f, "pageSize"));
        int from = Math.max(Integer.parseInt(str(f, "pageNumber")) - 1, 0) * size;
        JsonArray page = new JsonArray();
        rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())).forEach(page::add);
        return page;
    }

    private String absolute(String url) {
        return url.startsWith("http") ? url : url() + url;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok(String token, JsonElement body) {
        return result("000000", "成功", token, body);
    }

    private static JsonObject result(String code, String msg, String token, JsonElement body) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("msg", msg);
        header.addProperty("token", token);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        if (body != null) {
            reply.add("body", body);
        }
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
