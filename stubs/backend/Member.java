// Stands in for the app server's member endpoints: register, SMS, login, password, profile, photos, types, unread counts.
package backend;

import static backend.Backend.fail;
import static backend.Backend.failText;
import static backend.Backend.on;
import static backend.Backend.results;
import static backend.Backend.url;

import com.example.playwithme.config.UrlConfig;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Member {

    static void routes() {
        on(UrlConfig.SMS, r -> {
            Store.sendCode(mobile(r));
            return "验证码已发送";
        });
        on(UrlConfig.SEND_SMS, r -> {
            if (Store.find(mobile(r), null) == null) {
                throw failText("该手机号未注册");
            }
            Store.sendCode(mobile(r));
            return "验证码已发送";
        });
        on(UrlConfig.REGIST_PLAY, r -> {
            String mobile = mobile(r), name = r.p("nickName"), sex = r.p("sex");
            int role = role(r);
            password(r.p("password"));
            if (name == null || name.length() > 10) {
                throw failText("昵称为1到10个字");
            }
            if (!"0".equals(sex) && !"1".equals(sex)) {
                throw failText("性别只能为男或女");
            }
            if (Store.find(mobile, role) != null) {
                throw failText("该手机号已注册");
            }
            if (!Store.takeCode(mobile, r.p("regcode"))) {
                throw failText("验证码错误");
            }
            Store.Account a = Store.add(mobile, r.p("password"), role);
            a.nickName = name;
            a.sex = sex;
            if (role == 1) {
                empType(a, r.p("empTypeId"));
            }
            return a;
        });
        on(UrlConfig.LONGING_PLAY, r -> {
            String role = r.p("roleType");
            Store.Account a = Store.find(String.valueOf(r.p("username")),
                    "0".equals(role) || "1".equals(role) ? Integer.valueOf(role) : null);
            if (a == null || !a.password.equals(r.p("password"))) {
                throw failText("账号或密码错误");
            }
            r.setCookie(Store.login(a));
            return a;
        });
        on(UrlConfig.FORGET_PWD, r -> {
            String mobile = mobile(r);
            Store.Account a = Store.find(mobile, role(r));
            if (a == null) {
                throw failText("该手机号未注册");
            }
            password(r.p("newpwd"));
            if (!Store.takeCode(mobile, r.p("regcode"))) {
                throw failText("验证码错误");
            }
            a.password = r.p("newpwd");
            return null;
        });
        on(UrlConfig.CHANGE_PWD, r -> {
            Store.Account a = r.user();
            if (!a.password.equals(r.p("password"))) {
                throw failText("原密码错误");
            }
            password(r.p("newpwd"));
            a.password = r.p("newpwd");
            return null;
        });
        on(UrlConfig.LOGOUT, r -> {
            r.user();
            Store.logout(r.cookie());
            return null;
        });
        // one answer for BaseModel<UserInfo> and BaseListModel<Photo>: {roleType, detail}
        on(UrlConfig.PLAY_USERINFO, r -> {
            String id = r.p("id", "Id");
            Store.Account a = id == null ? r.user() : Store.byId(id);
            if (a == null) {
                throw fail("用户不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("roleType", a.roleType);
            o.add("detail", Backend.gson.toJsonTree(a));
            return o;
        });
        on(UrlConfig.UPDATE_USERINFO, r -> {
            Store.Account a = r.user();
            String name = r.p("nickName"), sex = r.p("sex"), age = r.p("age");
            if (name != null && name.length() > 10) {
                throw failText("昵称字数不能超过10个字");
            }
            if (sex != null && !sex.matches("[01]") || age != null && !age.matches("\\d{1,2}")) {
                throw failText("性别或年龄不正确");
            }
            if (name != null) {
                a.nickName = name;
            }
            if (sex != null) {
                a.sex = sex;
            }
            if (r.params.containsKey("age")) {
                a.age = age;
            }
            if (r.params.containsKey("hobby")) {
                a.hobby = r.p("hobby");
            }
            if (r.params.containsKey("introduce")) {
                a.introduce = r.p("introduce");
            }
            empType(a, r.p("employeeTypeId"));
            return null;
        });
        on(UrlConfig.UPLOAD_PHOTO, r -> {
            Store.Account a = r.user();
            a.logoUrl = r.save("imageFile");
            return url(a.logoUrl);
        });
        on(UrlConfig.UPLOADPHOTO, r -> {
            Store.Account a = r.user();
            Store.Img img = new Store.Img();
            img.showUrl = r.save("imageFile");
            img.id = Store.newId();
            a.images.add(img);
            return url(img.showUrl);
        });
        on(UrlConfig.DELETEPHOTO, r -> {
            Store.Account a = r.user();
            List<String> ids = new ArrayList<String>();
            for (String id : String.valueOf(r.p("ids")).split(",")) {
                ids.add(id.trim());
            }
            boolean gone = false;
            for (Iterator<Store.Img> it = a.images.iterator(); it.hasNext(); ) {
                if (ids.contains(String.valueOf(it.next().id))) {
                    it.remove();
                    gone = true;
                }
            }
            if (!gone) {
                throw failText("图片不存在");
            }
            return null;
        });
        on(UrlConfig.HOBBY_TYPE, r -> results(Store.list("hobbies")));
        on(UrlConfig.ALLEMPTYPE, r -> results(Store.list("employeeTypes")));
        on(UrlConfig.EMPLOYEE_TYPE, r -> results(Store.list("employeeTypes")));
        on(UrlConfig.UPDATE_LOCAL, r -> {
            Store.Account a = r.user();
            try {
                a.longitude = Double.parseDouble(r.p("longitude"));
                a.latitude = Double.parseDouble(r.p("latitude"));
            } catch (RuntimeException e) {
                throw failText("位置不正确");
            }
            return null;
        });
        on(UrlConfig.UNREAL_NUM, r -> {
            Store.Account a = r.user();
            List<JsonObject> data = new ArrayList<JsonObject>();
            for (Map.Entry<Integer, Integer> e : a.unread.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("type", e.getKey());
                o.addProperty("num", e.getValue());
                data.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("data", Backend.gson.toJsonTree(data));
            return o;
        });
        on(UrlConfig.DEL_NOREAD_NUM, r -> {
            Store.Account a = r.user();
            try {
                a.unread.put(Integer.valueOf(r.p("type")), Integer.valueOf(r.p("count")));
            } catch (RuntimeException e) {
                throw failText("参数不正确");
            }
            return null;
        });
        on(UrlConfig.RELOADMSG, r -> {
            Store.Account a = r.user();
            JsonObject o = results(a.inbox);
            a.inbox.clear();
            return o;
        });
    }

    private static String mobile(Backend.Req r) {
        String m = r.p("mobile");
        if (m == null || !m.matches("\\d{11}")) {
            throw failText("手机号格式不正确");
        }
        return m;
    }

    private static int role(Backend.Req r) {
        String t = r.p("roleType");
        if (!"0".equals(t) && !"1".equals(t)) {
            throw failText("请选择用户类型");
        }
        return Integer.parseInt(t);
    }

    private static void password(String p) {
        if (p == null || p.length() < 6) {
            throw failText("密码不能小于六位数");
        }
    }

    /** Sets the employee type of a seed id; 0 or an unknown id leaves it. */
    private static void empType(Store.Account a, String id) {
        JsonObject t = id == null ? null : Store.item("employeeTypes", id);
        if (t != null) {
            a.employeeTypeId = t.get("id").getAsInt();
            a.employeeType = t.get("name").getAsString();
        }
    }
}
