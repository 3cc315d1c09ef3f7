/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the face area's actions.
 * Face search, face compare and age change are a service no package here does; this stand-in computes
 * its answers from the uploaded images themselves: a similarity of two pictures (grey thumbnails and
 * colour histograms of the decoded images, or byte histograms when they can't be decoded), the
 * registered faces ranked by it, and an age-changed copy of a picture (greyer and paler with age).
 * It is no face recognition. Paid uses (compare, face registry service, age change) are orders that
 * PayActivity pays: by the balance here (paytype "3"), or by the billing stand-ins (unpaid).
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

final class FaceActions {
    private FaceActions() {}

    static final int AGE_USES_PER_BUY = 1000, SERVICE_DAYS = 365, EXPIRY_NOTICE_DAYS = 30, MAX_FACES = 5;

    static final class Face {
        String id, uId, path;
    }

    /** A user's face registry service and the memo/phone shown with their faces. */
    static final class RlUser {
        LocalDate exp;
        String memo = "", phone = "";
        int ageLeft, ageUsed;
        final List<Map<String, String>> servicePays = new ArrayList<>(), agePays = new ArrayList<>();
    }

    static final class State {
        final List<Face> faces = new ArrayList<>();
        final Map<String, RlUser> users = new HashMap<>();
        final Set<String> usedCompares = new HashSet<>();

        RlUser user(String uId) {
            return users.computeIfAbsent(uId, k -> new RlUser());
        }
    }

    static void register(BackendServer s) {
        Store st = s.store;
        State face = new State();

        s.on("getRLUserInfo", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            RlUser u = face.user(uId);
            return Reply.ok(Reply.row("rluser_state", state(u), "rluser_exptime", u.exp == null ? "" : u.exp.toString(),
                    "rluser_memo", u.memo, "rluser_phone", u.phone));
        });

        s.on("updateRLUserInfo", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (r.get("rluser_memo").trim().isEmpty()) {
                return Reply.fail(201, "请输入留言");
            }
            if (!Store.isPhone(r.get("rluser_phone").trim())) {
                return Reply.fail(201, "请输入正确的联系电话");
            }
            RlUser u = face.user(uId);
            u.memo = r.get("rluser_memo");
            u.phone = r.get("rluser_phone").trim();
            return Reply.ok("保存成功", new ArrayList<>());
        });

        s.on("getRLFace", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Face f : face.faces) {
                if (f.uId.equals(r.get("u_id"))) {
                    rows.add(Reply.row("rlface_id", f.id, "rlface_path", st.showPath(f.path)));
                }
            }
            return Reply.ok(rows);
        });

        // rlface_id "" adds a face, else replaces that one of the user's faces.
        s.on("addRLFace", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (!active(face.user(uId))) {
                return Reply.fail(201, face.user(uId).exp == null ? "请先开通人脸识别寻人" : "服务已过期");
            }
            if (st.readFile(r.get("rlface_path")) == null) {
                return Reply.fail(201, "请先上传照片");
            }
            String path = localPath(st, r.get("rlface_path"));
            Face f = null;
            int count = 0;
            for (Face each : face.faces) {
                if (each.uId.equals(uId)) {
                    count++;
                    if (each.id.equals(r.get("rlface_id"))) {
                        f = each;
                    }
                }
            }
            if (f == null && !r.get("rlface_id").isEmpty()) {
                return Reply.fail(201, "照片不存在");
            }
            if (f == null) {
                if (count >= MAX_FACES) {
                    return Reply.fail(201, "最多上传" + MAX_FACES + "张照片");
                }
                f = new Face();
                f.id = st.nextId("rlface");
                f.uId = uId;
                face.faces.add(f);
            }
            f.path = path;
            return Reply.ok("上传成功", Reply.row("rlface_id", f.id, "rlface_path", st.showPath(f.path)));
        });

        s.on("deleteFace", r -> {
            Face f = null;
            for (Face each : face.faces) {
                if (each.id.equals(r.get("rlface_id")) && each.uId.equals(r.get("u_id"))) {
                    f = each;
                }
            }
            if (f == null) {
                return Reply.fail(201, "照片不存在");
            }
            face.faces.remove(f);
            return Reply.ok("删除成功", new ArrayList<>());
        });

        // The faces registered by users whose service is running, most similar first.
        s.on("doRLDiscern", r -> {
            byte[] query = st.readFile(r.get("rlface_path"));
            if (query == null) {
                return Reply.fail(201, "请先上传照片");
            }
            List<Object[]> scored = new ArrayList<>();
            for (Face f : face.faces) {
                byte[] data = st.readFile(f.path);
                if (data != null && active(face.user(f.uId))) {
                    scored.add(new Object[]{similarity(query, data), f});
                }
            }
            scored.sort((a, b) -> Double.compare((Double) b[0], (Double) a[0]));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Object[] each : scored) {
                Face f = (Face) each[1];
                RlUser u = face.user(f.uId);
                rows.add(Reply.row("rlface_id", f.id, "rlface_path", st.showPath(f.path), "rlface_score", score((Double) each[0]),
                        "rluser_phone", u.phone, "rluser_memo", u.memo));
            }
            return Reply.ok(rows);
        });

        // One paid compare per order; a failed compare leaves the order for a retry.
        s.on("doRLCompare", r -> {
            Orders.Order o = st.orders.get(r.get("out_trade_no"));
            if (o == null || !"rlcompare".equals(o.kind) || !o.paid) {
                return Reply.fail(201, "订单未支付");
            }
            if (face.usedCompares.contains(o.id)) {
                return Reply.fail(201, "订单已使用，请重新支付");
            }
            byte[] a = st.readFile(r.get("rlcompare_path")), b = st.readFile(r.get("rlcompare_path2"));
            if (a == null || b == null) {
                return Reply.fail(201, "请先上传图片");
            }
            face.usedCompares.add(o.id);
            return Reply.ok(Reply.row("rlcompare_score", score(similarity(a, b)), "out_trade_no", o.id));
        });

        s.on("getChangeAgeCount", r -> {
            if (st.liveUser(r.get("u_id")) == null) {
                return Reply.fail(201, "用户不存在");
            }
            RlUser u = face.user(r.get("u_id"));
            return Reply.ok(Reply.row("rlage_shengcount", String.valueOf(u.ageLeft), "rlage_yongcount", String.valueOf(u.ageUsed)));
        });

        s.on("doChangeAge", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            RlUser u = face.user(uId);
            if (u.ageLeft <= 0) {
                return Reply.fail(201, "剩余次数不足，请先购买");
            }
            int age = r.getInt("rlage_age", -1);
            if (age < 0 || age > 120) {
                return Reply.fail(201, "请选择年龄");
            }
            byte[] in = st.readFile(r.get("rlage_path"));
            if (in == null) {
                return Reply.fail(201, "请先上传照片");
            }
            byte[] out = changeAge(in, age);
            if (out == null) {
                return Reply.fail(201, "无法识别该图片");
            }
            u.ageLeft--;
            u.ageUsed++;
            String path = st.saveFile("age.png", out);
            return Reply.ok(Reply.row("rlage_outurl", st.showPath(path), "rlage_age", String.valueOf(age)));
        });

        s.on("payRLCompare", r -> pay(st, r, "rlcompare", "compareprice", "人脸比对", o -> { }));

        s.on("payRLDiscern", r -> pay(st, r, "rldiscern", "rlprice", "人脸识别寻人(365天)", o -> {
            RlUser u = face.user(o.uId);
            LocalDate start = active(u) ? u.exp : LocalDate.now();
            u.exp = start.plusDays(SERVICE_DAYS);
            u.servicePays.add(0, Reply.row("rluser_ru_id", o.id, "rluser_ru_name", "人脸识别寻人(365天)", "rluser_ru_price", Store.money(o.price),
                    "rluser_ru_inserttime", start.toString(), "rluser_ru_exptime", u.exp.toString(), "rluser_ru_updatetime", Store.now(),
                    "rluser_ru_paytype", payName(o.data.get("paytype")), "rluser_ru_num", o.id));
        }));

        s.on("payChangeAge", r -> pay(st, r, "rlage", "ageprice", "人脸年龄变化（" + AGE_USES_PER_BUY + "次）", o -> {
            RlUser u = face.user(o.uId);
            u.ageLeft += AGE_USES_PER_BUY;
            u.agePays.add(0, Reply.row("rlage_ru_name", "人脸年龄变化（" + AGE_USES_PER_BUY + "次）", "rlage_ru_price", Store.money(o.price),
                    "rlage_ru_inserttime", Store.now(), "rlage_ru_paytype", payName(o.data.get("paytype")), "rlage_ru_num", o.id));
        }));

        s.on("getPayRLDiscernList", r -> Reply.ok(Store.page(face.user(r.get("u_id")).servicePays, r.getInt("page", 1))));

        s.on("getPayChangeAgeList", r -> Reply.ok(Store.page(face.user(r.get("u_id")).agePays, r.getInt("page", 1))));
    }

    /**
     * Makes an order of the kind at the configured price. paytype "3" pays it from the balance at once;
     * "1" (Alipay) and "2" (WeChat) answer the order for the billing stand-ins, which leave it unpaid.
     */
    private static Reply pay(Store st, Req r, String kind, String priceKey, String title, Consumer<Orders.Order> onPaid) {
        String uId = r.get("u_id"), paytype = r.get("paytype");
        if (st.liveUser(uId) == null) {
            return Reply.fail(201, "用户不存在");
        }
        if (!paytype.matches("[123]")) {
            return Reply.fail(201, "请选择支付方式");
        }
        double price = Double.parseDouble(st.config.get(priceKey));
        if ("3".equals(paytype) && st.balance(uId) + 1e-9 < price) {
            return Reply.fail(201, "账户余额不足，请先充值");
        }
        Orders.Order[] made = new Orders.Order[1];
        Orders.Order o = st.orders.create(uId, kind, price, () -> onPaid.accept(made[0]));
        made[0] = o;
        o.data.put("paytype", paytype);
        Map<String, String> row = Reply.row("out_trade_no", o.id, "order_id", o.id, "price", Store.money(price));
        if ("3".equals(paytype)) {
            st.pay(uId, price, kind, title);
            st.orders.markPaid(o.id);
            return Reply.ok(row);
        }
        return WalletActions.payAnswer(o, paytype, row);
    }

    /** "0" never opened, "8" expired, "2" ends within EXPIRY_NOTICE_DAYS, "1" running. */
    static String state(RlUser u) {
        if (u.exp == null) {
            return "0";
        }
        if (!active(u)) {
            return "8";
        }
        return u.exp.isBefore(LocalDate.now().plusDays(EXPIRY_NOTICE_DAYS)) ? "2" : "1";
    }

    static boolean active(RlUser u) {
        return u.exp != null && !u.exp.isBefore(LocalDate.now());
    }

    // ---- the image stand-in

    /** Similarity of two pictures in percent (100 for the same picture). */
    static double similarity(byte[] a, byte[] b) {
        BufferedImage ia = decode(a), ib = decode(b);
        if (ia == null || ib == null) {
            return 100 * intersection(byteHistogram(a), byteHistogram(b));
        }
        double[] ga = thumbnail(ia), gb = thumbnail(ib);
        double diff = 0;
        for (int i = 0; i < ga.length; i++) {
            diff += Math.abs(ga[i] - gb[i]);
        }
        double shape = 1 - diff / (ga.length * 255.0);
        return 100 * (0.5 * shape + 0.5 * intersection(colourHistogram(ia), colourHistogram(ib)));
    }

    /** An age-changed copy (PNG): the older, the greyer and paler; under 20 a little more colourful. */
    static byte[] changeAge(byte[] in, int age) {
        BufferedImage src = decode(in);
        if (src == null) {
            return null;
        }
        double grey = Math.max(0, Math.min(1, (age - 20) / 60.0)), pale = grey * 0.25, vivid = age < 20 ? (20 - age) / 40.0 : 0;
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int p = src.getRGB(x, y);
                int[] c = {(p >> 16) & 255, (p >> 8) & 255, p & 255};
                double lum = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
                int rgb = 0;
                for (int v : c) {
                    double w = v + (lum - v) * grey - (lum - v) * vivid;
                    w = w + (255 - w) * pale;
                    rgb = (rgb << 8) | (int) Math.max(0, Math.min(255, Math.round(w)));
                }
                out.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "png", bytes);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    private static BufferedImage decode(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** 16x16 grey levels, each the mean of its cell. */
    private static double[] thumbnail(BufferedImage img) {
        int n = 16, w = img.getWidth(), h = img.getHeight();
        double[] out = new double[n * n];
        for (int cy = 0; cy < n; cy++) {
            for (int cx = 0; cx < n; cx++) {
                int x0 = cx * w / n, x1 = Math.max(x0 + 1, (cx + 1) * w / n), y0 = cy * h / n, y1 = Math.max(y0 + 1, (cy + 1) * h / n);
                double sum = 0;
                int count = 0;
                for (int y = y0; y < Math.min(y1, h); y++) {
                    for (int x = x0; x < Math.min(x1, w); x++) {
                        int p = img.getRGB(x, y);
                        sum += 0.299 * ((p >> 16) & 255) + 0.587 * ((p >> 8) & 255) + 0.114 * (p & 255);
                        count++;
                    }
                }
                out[cy * n + cx] = count == 0 ? 0 : sum / count;
            }
        }
        return out;
    }

    /** Shares of pixels in 4x4x4 colour bins. */
    private static double[] colourHistogram(BufferedImage img) {
        double[] bins = new double[64];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                bins[(((p >> 22) & 3) << 4) | (((p >> 14) & 3) << 2) | ((p >> 6) & 3)]++;
            }
        }
        return normalise(bins);
    }

    private static double[] byteHistogram(byte[] data) {
        double[] bins = new double[256];
        for (byte b : data) {
            bins[b & 255]++;
        }
        return normalise(bins);
    }

    private static double[] normalise(double[] bins) {
        double total = 0;
        for (double v : bins) {
            total += v;
        }
        for (int i = 0; i < bins.length && total > 0; i++) {
            bins[i] /= total;
        }
        return bins;
    }

    private static double intersection(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.min(a[i], b[i]);
        }
        return sum;
    }

    static String score(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String payName(String paytype) {
        return "3".equals(paytype) ? "钱包" : "2".equals(paytype) ? "微信" : "支付宝";
    }

    /** "/files/<name>" of an upload given as its path or full URL. */
    private static String localPath(Store st, String pathOrUrl) {
        return pathOrUrl.startsWith(st.baseUrl) ? pathOrUrl.substring(st.baseUrl.length()) : pathOrUrl;
    }

}
