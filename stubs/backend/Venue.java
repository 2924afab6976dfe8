// Stands in for the app server's endpoints of venues, companions, appointments, gifts and orders.
package backend;

import static backend.Backend.fail;
import static backend.Backend.failText;
import static backend.Backend.item;
import static backend.Backend.now;
import static backend.Backend.number;
import static backend.Backend.on;
import static backend.Backend.page;
import static backend.Backend.results;

import com.example.playwithme.config.UrlConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class Venue {

    static final int PAGE = 5;

    /** A venue booking (modle.AppointBusinessList); status 1 pending, 2 confirmed, 3 cancelled. */
    public static class Booking {
        public int id, allPerson, status = 1;
        public String appointTime, telephone;
        public JsonObject client;
        public Store.Account mem;
    }

    /** A companion appointment (modle.AppointEmployeeList); status 1 pending, 2 accepted, 3 cancelled, 4 refused. */
    public static class Appointment {
        public int id, status = 1;
        public String createTime;
        public Store.Account fromMember, toMember;
    }

    /** A gift order (modle.OrderList); payStatus 0 unpaid, 1 paid; castStatus 0 kept, 1 cash asked for. */
    public static class Order {
        public int id, payStatus, status = 1, castStatus;
        public String createTime, invoiceNumber;
        public double totalPaid;
        public List<JsonObject> detailList = new ArrayList<JsonObject>();
        public Store.Account createMember, toMember;
    }

    public static final List<Booking> bookings = new ArrayList<Booking>();
    public static final List<Appointment> appointments = new ArrayList<Appointment>();
    public static final List<Order> orders = new ArrayList<Order>();

    static void routes() {
        on(UrlConfig.BUSINESS_TYPELIST, r -> results(Store.list("businessTypes")));
        on(UrlConfig.BUSINESS_LIST, r -> {
            Store.Account me = r.user();
            String type = r.p("clientType");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject v : venues(me.longitude, me.latitude)) {
                if (type == null || type.equals(v.get("typeId").getAsString())) {
                    found.add(v);
                }
            }
            return page(found, r, PAGE);
        });
        on(UrlConfig.BUSINESS_DETAIL, r -> {
            Store.Account me = r.user();
            JsonObject v = venue(r.p("id"), me.longitude, me.latitude);
            List<Store.Account> mems = new ArrayList<Store.Account>();
            for (Store.Account a : Store.accounts) {
                if (a.hasClient == 1 && a.client.get("id").equals(v.get("id"))) {
                    mems.add(a);
                }
            }
            v.add("mems", Backend.gson.toJsonTree(mems));
            return item(v);
        });
        on(UrlConfig.MERCHANTS, r -> {
            r.user();
            return venues(number(r.p("longitude")), number(r.p("latitude")));
        });
        on(UrlConfig.SEARCH, r -> {
            Store.Account me = r.user();
            String key = r.p("shortName");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject v : venues(me.longitude, me.latitude)) {
                if (key == null || v.get("shortName").getAsString().contains(key)
                        || v.get("name").getAsString().contains(key)) {
                    found.add(v);
                }
            }
            return page(found, r, PAGE);
        });
        on(UrlConfig.APPLY, r -> {
            Store.Account me = r.user();
            JsonObject v = Store.item("venues", r.p("clientId"));
            if (v == null) {
                throw fail("商家不存在");
            }
            if (me.roleType != 1) {
                throw fail("只有达人可以签约");
            }
            me.hasClient = 1;
            me.client = v.deepCopy();
            return "签约成功";
        });
        on(UrlConfig.ORDER_BUSINESS, r -> {
            Store.Account me = r.user();
            JsonObject v = Store.item("venues", r.p("clientId"));
            if (v == null) {
                throw fail("商家不存在");
            }
            String date = r.p("createDate"), tel = r.p("tel");
            if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                throw fail("预定时间不正确");
            }
            if (!String.valueOf(r.p("sumPerson")).matches("0*[1-9]\\d{0,2}")) {
                throw fail("预定人数不正确");
            }
            if (tel == null) {
                throw fail("预定电话不能为空");
            }
            Booking b = new Booking();
            b.id = Store.newId();
            b.client = v.deepCopy();
            b.appointTime = date;
            b.allPerson = Integer.parseInt(r.p("sumPerson"));
            b.telephone = tel;
            b.mem = me;
            bookings.add(b);
            return "预约成功";
        });
        on(UrlConfig.CA_CLIENT, r -> {
            Store.Account me = r.user();
            List<Booking> mine = new ArrayList<Booking>();
            for (int i = bookings.size() - 1; i >= 0; i--) {
                if (bookings.get(i).mem == me) {
                    mine.add(bookings.get(i));
                }
            }
            return page(mine, r, PAGE);
        });
        on(UrlConfig.CA_CONFIRM, r -> {
            Store.Account me = r.user();
            for (Booking b : bookings) {
                if (String.valueOf(b.id).equals(r.p("id")) && b.mem == me) {
                    b.status = status(r, 2, 3);
                    return "操作成功";
                }
            }
            throw fail("预约不存在");
        });
        on(UrlConfig.NearPlayerM, r -> near(r, 1));
        on(UrlConfig.NearPlayer, r -> near(r, 0));
        on(UrlConfig.NearPlayerMInfo, Venue::info);
        on(UrlConfig.NearPlayerInfo, Venue::info);
        on(UrlConfig.APPOINTMENT, r -> {
            Store.Account me = r.user(), to = Store.byId(r.p("toMemId"));
            if (to == null || to.roleType != 1) {
                throw failText("该达人不存在");
            }
            if (to == me) {
                throw failText("不能预约自己");
            }
            Appointment m = new Appointment();
            m.id = Store.newId();
            m.createTime = now();
            m.fromMember = me;
            m.toMember = to;
            appointments.add(m);
            return "预约成功";
        });
        on(UrlConfig.CA_EMPLOYEE, r -> appointments(r, true));
        on(UrlConfig.CA_TOME, r -> appointments(r, false));
        on(UrlConfig.MA_CONFIRM, r -> {
            Store.Account me = r.user();
            for (Appointment m : appointments) {
                if (String.valueOf(m.id).equals(r.p("id")) && (m.fromMember == me || m.toMember == me)) {
                    // the one who asked may cancel, the one asked may accept or refuse
                    int s = status(r, 2, 4);
                    if (m.fromMember == me ? s != 3 : s == 3) {
                        throw fail("操作不允许");
                    }
                    m.status = s;
                    return "操作成功";
                }
            }
            throw fail("预约不存在");
        });
        on(UrlConfig.GIFT_LIST, r -> results(Store.list("gifts")));
        on(UrlConfig.SEND_GIFT, r -> {
            Store.Account me = r.user(), to = Store.byId(r.p("toMemberId"));
            if (to == null) {
                throw fail("收礼人不存在");
            }
            Order o = new Order();
            for (String part : String.valueOf(r.p("detailStr")).split("-")) {
                String[] idCount = part.split(":");
                JsonObject gift = idCount.length == 2 ? Store.item("gifts", idCount[0]) : null;
                if (gift == null || !idCount[1].matches("0*[1-9]\\d{0,1}")) {
                    throw fail("礼物不正确");
                }
                JsonObject line = new JsonObject();
                line.add("giftName", gift.get("giftName"));
                line.addProperty("price", gift.get("prize").getAsDouble());
                line.addProperty("quantity", Integer.parseInt(idCount[1]));
                JsonObject giftItem = new JsonObject();
                giftItem.add("imageUrl", gift.get("imageUrl"));
                line.add("giftItem", giftItem);
                o.detailList.add(line);
                o.totalPaid += gift.get("prize").getAsDouble() * Integer.parseInt(idCount[1]);
            }
            o.totalPaid = Math.round(o.totalPaid * 100) / 100.0;
            o.id = Store.newId();
            o.createTime = now();
            o.invoiceNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.createMember = me;
            o.toMember = to;
            orders.add(o);
            return item(o);
        });
        on(UrlConfig.ORDER_FORME, r -> orders(r, true));
        on(UrlConfig.ORDER_TOME, r -> orders(r, false));
        on(UrlConfig.DEL_GIFT, r -> {
            Order o = order(r.p("id"));
            if (o == null || o.createMember != r.user()) {
                throw fail("记录不存在");
            }
            orders.remove(o);
            return "删除成功";
        });
        on(UrlConfig.APPLY_CASH, r -> {
            Order o = order(r.p("id"));
            if (o == null || o.toMember != r.user() || o.payStatus != 1 || o.castStatus != 0) {
                throw fail("该礼物不能提现");
            }
            o.castStatus = status(r, 1, 1);
            return "申请提现中";
        });
        // what a WeChat PayReq needs, at the top level of the answer
        on(UrlConfig.WX_DATA, r -> {
            Store.Account me = r.user();
            for (Order o : orders) {
                if (o.invoiceNumber.equals(r.p("out_trade_no")) && o.createMember == me && o.payStatus == 0) {
                    if (!String.valueOf(Math.round(o.totalPaid * 100)).equals(r.p("pay"))) {
                        throw fail("金额不正确");
                    }
                    // In this stub, partnerId is a fixed value and prepayId is built from the
                    // invoice number. The sign is an uppercase MD5 over these five camelCase
                    // fields with a trailing '&' and no merchant key. In WeChat Pay, the prepay id
                    // comes from its order API, and the app sign also covers the appid and the
                    // merchant key.
                    JsonObject req = new JsonObject();
                    req.addProperty("partnerId", "1900000109");
                    req.addProperty("prepayId", "wx" + o.invoiceNumber);
                    req.addProperty("packageValue", "Sign=WXPay");
                    req.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                    req.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                    StringBuilder s = new StringBuilder();
                    for (String k : new String[] {"nonceStr", "packageValue", "partnerId", "prepayId", "timeStamp"}) {
                        s.append(k).append('=').append(req.get(k).getAsString()).append('&');
                    }
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    req.addProperty("sign", String.format("%032X",
                            new BigInteger(1, md5.digest(s.toString().getBytes(StandardCharsets.UTF_8)))));
                    return new Backend.Raw(req);
                }
            }
            throw fail("订单不存在或已支付");
        });
    }

    /** A restarted store starts with no bookings, appointments or orders. */
    static void reset() {
        bookings.clear();
        appointments.clear();
        orders.clear();
    }

    /** Employees (role 1) or players (role 0) by distance from the given point, else from the caller's. */
    private static Object near(Backend.Req r, int role) {
        Store.Account me = r.user();
        double lon = r.p("longitude") == null ? me.longitude : number(r.p("longitude"));
        double lat = r.p("latitude") == null ? me.latitude : number(r.p("latitude"));
        String type = r.p("typeId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Store.Account a : Store.accounts) {
            if (a.roleType == role && a != me && (type == null || type.equals(String.valueOf(a.employeeTypeId)))) {
                JsonObject o = member(a);
                o.addProperty("distance", distance(lon, lat, a.longitude, a.latitude));
                found.add(o);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        return page(found, r, PAGE);
    }

    /** modle.NearActivity: a member's profile with photos and company */
    private static Object info(Backend.Req r) {
        r.user();
        Store.Account a = Store.byId(r.p("id"));
        if (a == null) {
            throw fail("用户不存在");
        }
        JsonObject o = member(a);
        if (!o.has("client")) {
            o.add("client", new JsonObject());
        }
        return item(o);
    }

    private static JsonObject member(Store.Account a) {
        JsonObject o = Backend.gson.toJsonTree(a).getAsJsonObject();
        if (!o.has("introduce")) {
            o.addProperty("introduce", "");
        }
        if (a.client != null) {
            o.add("merchantTypeId", a.client.get("typeId"));
        }
        if (a.logoUrl != null) {
            // play_who.YoungSister: the head photo as a path under DOWN_PHOTO
            o.addProperty("photo", a.logoUrl.substring(UrlConfig.DOWN_PHOTO.length() + 1));
        }
        return o;
    }

    /** The caller's appointments with companions (asked), or those asked of the caller. */
    private static Object appointments(Backend.Req r, boolean asked) {
        Store.Account me = r.user();
        List<Appointment> mine = new ArrayList<Appointment>();
        for (int i = appointments.size() - 1; i >= 0; i--) {
            Appointment m = appointments.get(i);
            if ((asked ? m.fromMember : m.toMember) == me) {
                mine.add(m);
            }
        }
        return page(mine, r, PAGE);
    }

    /** The caller's gift orders (sent) or those to the caller, by payStatus when given. */
    private static Object orders(Backend.Req r, boolean sent) {
        Store.Account me = r.user();
        String pay = r.p("payStatus");
        List<Order> mine = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if ((sent ? o.createMember : o.toMember) == me && (pay == null || pay.equals(String.valueOf(o.payStatus)))) {
                mine.add(o);
            }
        }
        return page(mine, r, PAGE);
    }

    private static Order order(String id) {
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Copies of the seed venues with their type name and distance from the point, nearest first. */
    static List<JsonObject> venues(double lon, double lat) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : Store.list("venues")) {
            all.add(venue(e.getAsJsonObject().get("id").getAsString(), lon, lat));
        }
        all.sort(Comparator.comparingDouble(v -> v.get("distance").getAsDouble()));
        return all;
    }

    private static JsonObject venue(String id, double lon, double lat) {
        JsonObject v = Store.item("venues", id);
        if (v == null) {
            throw fail("商家不存在");
        }
        v = v.deepCopy();
        v.add("merchantType", Store.item("businessTypes", v.get("typeId").getAsString()).get("name"));
        v.addProperty("distance", distance(lon, lat, v.get("longitude").getAsDouble(), v.get("latitude").getAsDouble()));
        return v;
    }

    /** Whole metres between two points. */
    static long distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** The "status" param, which must lie in from..to. */
    private static int status(Backend.Req r, int from, int to) {
        int s = (int) number(r.p("status", "castStatus"));
        if (s < from || s > to) {
            throw fail("状态不正确");
        }
        return s;
    }
}
