// Stands in for the app server's data: accounts, sessions, SMS codes, uploads and the seed data (seed.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Store {

    /** One member; serialized as-is as the member object of the answers (transient fields stay private). */
    public static class Account {
        public int id, roleType, level = 1, employeeTypeId, hasClient;
        public String account, mobile, nickName, sex, age, birthday, hobby, introduce, employeeType, logoUrl;
        public double longitude, latitude;
        public List<Img> images = new ArrayList<Img>();
        /** the venue an employee signed with (hasClient 1) */
        public JsonObject client;
        public transient String password;
        /** unread counts by type (2 = notices) */
        public transient Map<Integer, Integer> unread = new HashMap<Integer, Integer>();
        /** messages kept for the member until RELOADMSG hands them out */
        public transient List<Msg> inbox = new ArrayList<Msg>();
    }

    public static class Img {
        public int id;
        public String showUrl;
    }

    /** modle.GetMsgDataItem */
    public static class Msg {
        public int id, type;
        public String content, account, avatar, nickName;
        public long sendTime;
    }

    public static JsonObject seed;
    public static File uploads;
    public static final List<Account> accounts = new ArrayList<Account>();
    static final Map<String, String> codes = new HashMap<String, String>();
    static final Map<String, Account> sessions = new HashMap<String, Account>();
    static int nextId;
    private static final Random random = new Random();

    static synchronized void reset() throws Exception {
        accounts.clear();
        codes.clear();
        sessions.clear();
        nextId = 1;
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(new File(System.getProperty("user.dir"), "stubs/backend/seed.json").toPath());
        }
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        uploads = Files.createTempDirectory("backend-upload").toFile();
    }

    /** The last SMS code "sent" to this mobile, or null. */
    public static synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    static synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        // The code is only printed to standard output and kept in memory; this stub sends no text
        // message, unlike a real SMS endpoint.
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** Checks a code and uses it up. */
    static synchronized boolean takeCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** role null matches either role. */
    public static synchronized Account find(String mobile, Integer role) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile) && (role == null || a.roleType == role)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account byId(String id) {
        for (Account a : accounts) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account add(String mobile, String password, int role) {
        Account a = new Account();
        a.id = nextId++;
        a.account = a.mobile = mobile;
        a.password = password;
        a.roleType = role;
        a.unread.put(2, list("notices").size());
        accounts.add(a);
        return a;
    }

    static synchronized String login(Account a) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, a);
        return token;
    }

    static synchronized Account session(String token) {
        return token == null ? null : sessions.get(token);
    }

    static synchronized void logout(String token) {
        sessions.remove(token);
    }

    static synchronized int newId() {
        return nextId++;
    }

    /** Saves an upload and returns its server path ("/upload/..."). */
    static String save(String fileName, byte[] data) throws Exception {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = UUID.randomUUID() + (dot < 0 ? ".jpg" : fileName.substring(dot));
        OutputStream out = new FileOutputStream(new File(uploads, name));
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return "/upload/" + name;
    }

    public static JsonArray list(String key) {
        return seed.getAsJsonArray(key);
    }

    /** The item of a seed list with this id, or null. */
    static JsonObject item(String key, String id) {
        for (JsonElement e : list(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
