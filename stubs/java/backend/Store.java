/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the state several
 * areas share (users, balances and wallet records, SMS codes, id counters, uploaded files, settings
 * from stubs/data/config.json, advertising interests, lost-person notices). Kept in memory for the life
 * of one BackendServer.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static final String ACTIVE = "active", FROZEN = "frozen", CANCELLED = "cancelled";
    public static final long CODE_TTL_MS = 5 * 60 * 1000;
    public static final int PAGE_SIZE = 10;

    public static class User {
        public String id, phone, pwd;          // pwd: lower-case hex MD5 of the password
        public String nickname = "", sex = "0", sign = "", avatar = "";
        public String provinceId = "", cityId = "", areaId = "";
        public String state = ACTIVE;
        public String msgGift = "1", msgOthers = "1", registerId = "";
    }

    public static class Record {
        public String id, uId, kind, note, time;
        public double amount;                  // + in, - out
    }

    private static class Code {
        String code;
        long issued;
    }

    /** Server address, e.g. http://127.0.0.1:8089; uploaded files are served below it. */
    public final String baseUrl;
    public final Path uploadDir;
    public final Path dataDir;
    /** getConfig's settings, all strings (prices, withdrawal limits, ratios). */
    public final Map<String, String> config;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Record> records = new ArrayList<>();
    /** Orders paid through PayActivity (see Orders). */
    public final Orders orders = new Orders(this);
    /** Advertising interests ({mainId, subId}) by user: set in the me area, read by precision marketing. */
    final Map<String, List<String[]>> interests = new HashMap<>();
    /** The lost-person area's notices and freezes; the gift area fills a flyer's bound notice from them. */
    final LostActions.State lost = new LostActions.State(this);
    /** The time the rules that wait read (an unfreeze request's week); a test may move it on. */
    public volatile Clock clock = Clock.systemDefaultZone();
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        dataDir = Paths.get(System.getProperty("birdnest.backend.data", "stubs/data"));
        config = new Gson().fromJson(dataText("config.json"), new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
        try {
            uploadDir = Files.createTempDirectory("birdnest-uploads");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- ids, time, money, paging

    /** Next id of a kind ("user", "gift", ...), counting from 1, as a string. */
    public synchronized String nextId(String kind) {
        int n = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** Page (1-based) of PAGE_SIZE items; page < 1 counts as 1. */
    public static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    // ---- users

    public synchronized User user(String id) {
        return users.get(id);
    }

    /** The user with this id unless unknown or cancelled (a cancelled account counts as unknown). */
    public synchronized User liveUser(String id) {
        User u = users.get(id);
        return u == null || CANCELLED.equals(u.state) ? null : u;
    }

    /** The account holding this phone: a live one (active or frozen) first, else a cancelled one, else null. */
    public synchronized User userByPhone(String phone) {
        User cancelled = null;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                if (!CANCELLED.equals(u.state)) {
                    return u;
                }
                cancelled = u;
            }
        }
        return cancelled;
    }

    /** True when a live (not cancelled) account holds this phone. */
    public boolean isRegistered(String phone) {
        User u = userByPhone(phone);
        return u != null && !CANCELLED.equals(u.state);
    }

    public synchronized User addUser(String phone, String pwdMd5) {
        User u = new User();
        u.id = nextId("user");
        u.phone = phone;
        u.pwd = pwdMd5.toLowerCase();
        users.put(u.id, u);
        return u;
    }

    // ---- balances and wallet records

    public synchronized double balance(String uId) {
        return balances.getOrDefault(uId, 0.0);
    }

    /** Adds amount (negative to take) to the balance, rounded to cents, and records it. */
    public synchronized Record add(String uId, double amount, String kind, String note) {
        balances.put(uId, Math.round((balance(uId) + amount) * 100) / 100.0);
        Record r = new Record();
        r.id = nextId("record");
        r.uId = uId;
        r.amount = amount;
        r.kind = kind;
        r.note = note;
        r.time = now();
        records.add(r);
        return r;
    }

    /** Takes amount from the balance when it covers it; false (and nothing taken) otherwise. */
    public synchronized boolean pay(String uId, double amount, String kind, String note) {
        if (amount < 0 || balance(uId) + 1e-9 < amount) {
            return false;
        }
        add(uId, -amount, kind, note);
        return true;
    }

    /** A user's records of a kind (null: all kinds), newest first. */
    public synchronized List<Record> records(String uId, String kind) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) {
            if (r.uId.equals(uId) && (kind == null || kind.equals(r.kind))) {
                out.add(0, r);
            }
        }
        return out;
    }

    // ---- SMS codes (the app is answered the code and compares it itself; actions check it again)

    /** A new 6-digit code for phone and type, replacing the previous one. */
    public synchronized String issueCode(String phone, String type) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.issued = System.currentTimeMillis();
        codes.put(phone + "|" + type, c);
        return c.code;
    }

    /** True when code is the last one issued for phone and type and is under 5 minutes old; it is then used up. */
    public synchronized boolean checkCode(String phone, String type, String code) {
        Code c = codes.get(phone + "|" + type);
        if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.issued > CODE_TTL_MS) {
            return false;
        }
        codes.remove(phone + "|" + type);
        return true;
    }

    /** Like checkCode for actions that are not sent the code: a fresh code of that type was issued. */
    public synchronized boolean useFreshCode(String phone, String type) {
        Code c = codes.get(phone + "|" + type);
        return c != null && checkCode(phone, type, c.code);
    }

    // ---- files

    /** Stores an upload and answers its path, "/files/<name>", which this server serves. */
    public synchronized String saveFile(String fileName, byte[] data) {
        String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = nextId("file") + ext;
        try {
            Files.write(uploadDir.resolve(name), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "/files/" + name;
    }

    /** Full URL(s) of a path or of comma-joined paths; "" stays "", URLs stay as they are. */
    public String showPath(String paths) {
        if (paths == null || paths.isEmpty()) {
            return "";
        }
        List<String> out = new ArrayList<>();
        for (String p : paths.split(",", -1)) {
            out.add(p.isEmpty() || p.startsWith("http") ? p : baseUrl + p);
        }
        return String.join(",", out);
    }

    /** Bytes of an upload given as "/files/<name>" or as its full URL; null when there is none. */
    public byte[] readFile(String pathOrUrl) {
        String p = pathOrUrl.startsWith(baseUrl) ? pathOrUrl.substring(baseUrl.length()) : pathOrUrl;
        if (!p.startsWith("/files/")) {
            return null;
        }
        Path f = uploadDir.resolve(Paths.get(p.substring(7)).getFileName().toString());
        try {
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- data files

    /** A UTF-8 text file from stubs/data (or the folder named by -Dbirdnest.backend.data). */
    public String dataText(String name) {
        try {
            return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("missing data file " + dataDir.resolve(name).toAbsolutePath(), e);
        }
    }
}
