/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the lost area's actions.
 * Lost-person notices belong to their publisher; a reward is taken from the publisher's balance when
 * the notice is published (and given back when it is deleted). The owner may freeze the reward
 * (loseDong, offer_status 2 -> 3) and ask to unfreeze it (loseJie): the reward is released a week after
 * the request, unless someone holds a lock on it (worked out when the notice is read). Another
 * user first freezes a deposit (loseAddLock, config lockxsprice), then may lock one frozen reward
 * (loseDoLock) and release it again (loseDoUnlock, deposit given back). The three freeze lists show
 * what these actions recorded.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LostActions {
    private LostActions() {}

    static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;
    static final String FROZEN_TEXT = "赏金已添加（已冻结）", UNFROZEN_TEXT = "赏金已添加（未冻结）", NO_REWARD_TEXT = "暂无赏金";

    static final class Notice {
        String id, uId, name, date, desc, place, file, sex, age, phone, time;
        double price;
        int status;            // offer_status: 0 no reward, 2 reward paid, 3 reward frozen by its owner
        int topSeq;            // > 0 when put on top; the latest on top comes first
        boolean deleted;
        String lockedBy;       // user who locked the frozen reward, or null
        long unfreezeAsked;    // when the owner asked to unfreeze the reward (Store.clock millis), 0 if not asked
    }

    /** A freeze: typeid "1" the owner froze a reward, "2" a deposit for locking; or a lock of another's reward. */
    static final class Freeze {
        String uId, typeid, price, time, endTime = "", state = "1";
        Notice notice;
    }

    static final class State {
        private final Store st;
        final List<Notice> notices = new ArrayList<>();
        final List<Freeze> own = new ArrayList<>();
        final List<Freeze> locks = new ArrayList<>();
        /** lock_state per user: "1" deposit frozen, "2" a reward locked; absent "0". */
        final Map<String, String> lockState = new HashMap<>();
        final Map<String, Freeze> deposit = new HashMap<>();
        int topCounter;

        State(Store st) {
            this.st = st;
        }

        Notice notice(String id) {
            for (Notice n : notices) {
                if (n.id.equals(id) && !n.deleted) {
                    return settled(n);
                }
            }
            return null;
        }

        /** n, its reward released (status 3 -> 2) once a week has passed since the owner asked, with no lock on it. */
        Notice settled(Notice n) {
            if (n != null && n.unfreezeAsked > 0 && n.lockedBy == null && st.clock.millis() - n.unfreezeAsked >= WEEK_MS) {
                n.unfreezeAsked = 0;
                n.status = 2;
                closeFreezes(n);
            }
            return n;
        }

        /** Ends the owner's open freeze of n's reward. */
        void closeFreezes(Notice n) {
            for (Freeze f : own) {
                if (f.notice == n && "1".equals(f.state)) {
                    f.state = "0";
                    f.endTime = Store.now();
                }
            }
        }

        Freeze openLock(String uId, Notice n) {
            for (Freeze f : locks) {
                if (f.notice == n && f.uId.equals(uId) && "1".equals(f.state)) {
                    return f;
                }
            }
            return null;
        }
    }

    static void register(BackendServer s) {
        Store st = s.store;
        State lost = st.lost;

        s.on("loseAdd", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            byte[] photo = r.file("file1");
            if (photo == null || photo.length == 0) {
                return Reply.fail(201, "请上传照片");
            }
            for (String k : new String[]{"offer_reward_name", "lose_date", "lose_place", "lose_desc", "lose_age", "offer_phone"}) {
                if (r.get(k).trim().isEmpty()) {
                    return Reply.fail(201, "请完善信息");
                }
            }
            double price = r.get("offer_reward_price").trim().isEmpty() ? 0 : r.getDouble("offer_reward_price", -1);
            if (price < 0) {
                return Reply.fail(201, "请输入正确的悬赏金额");
            }
            String name = r.get("offer_reward_name").trim();
            if (price > 0 && !st.pay(uId, price, "reward", "悬赏寻人：" + name)) {
                return Reply.fail(201, "账户余额不足，请先充值");
            }
            Notice n = new Notice();
            n.id = st.nextId("lose");
            n.uId = uId;
            n.name = name;
            n.price = price;
            n.status = price > 0 ? 2 : 0;
            n.date = r.get("lose_date");
            n.place = r.get("lose_place");
            n.desc = r.get("lose_desc");
            n.sex = "2".equals(r.get("lose_sex")) ? "女" : "男";
            n.age = r.get("lose_age");
            n.phone = r.get("offer_phone");
            n.file = st.saveFile(r.fileName("file1"), photo);
            n.time = Store.now();
            lost.notices.add(n);
            return Reply.ok("发布成功", row(st, n));
        });

        // keyword: name, place or description; lose_state "2" with a reward, "3" frozen reward, else all; u_id: that user's own.
        s.on("loseUser", r -> {
            String uId = r.get("u_id"), keyword = r.get("keyword").trim(), state = r.get("lose_state");
            List<Notice> found = new ArrayList<>();
            for (Notice n : lost.notices) {
                lost.settled(n);
                if (n.deleted || (!uId.isEmpty() && !uId.equals(n.uId))
                        || ("2".equals(state) && n.price <= 0) || ("3".equals(state) && n.status != 3)) {
                    continue;
                }
                if (keyword.isEmpty() || n.name.contains(keyword) || n.place.contains(keyword) || n.desc.contains(keyword)) {
                    found.add(n);
                }
            }
            found.sort(Comparator.comparingInt((Notice n) -> n.topSeq).thenComparingInt(n -> Integer.parseInt(n.id)).reversed());
            List<Map<String, String>> rows = new ArrayList<>();
            for (Notice n : Store.page(found, r.getInt("page", 1))) {
                rows.add(row(st, n));
            }
            return Reply.ok(rows);
        });

        s.on("loseOnTop", r -> {
            Notice n = lost.notice(r.get("offer_reward_id"));
            if (n == null || !n.uId.equals(r.get("u_id"))) {
                return Reply.fail(201, "寻人启事不存在");
            }
            if (n.topSeq > 0) {
                return Reply.fail(201, "已置顶");
            }
            n.topSeq = ++lost.topCounter;
            return Reply.ok("置顶成功", row(st, n));
        });

        s.on("loseDelete", r -> {
            Notice n = lost.notice(r.get("offer_reward_id"));
            if (n == null || !n.uId.equals(r.get("u_id"))) {
                return Reply.fail(201, "寻人启事不存在");
            }
            if (n.lockedBy != null) {
                return Reply.fail(201, "赏金已被他人冻结，暂不能删除");
            }
            n.deleted = true;
            lost.closeFreezes(n);
            if (n.price > 0) {
                st.add(n.uId, n.price, WalletActions.REFUND, "删除寻人启事退回赏金：" + n.name);
            }
            return Reply.ok("删除成功", new ArrayList<>());
        });

        // The owner freezes the reward of a notice.
        s.on("loseDong", r -> {
            Notice n = lost.notice(r.get("offer_reward_id"));
            if (n == null || !n.uId.equals(r.get("u_id"))) {
                return Reply.fail(201, "寻人启事不存在");
            }
            if (n.price <= 0) {
                return Reply.fail(201, "该寻人启事没有赏金");
            }
            if (n.status == 3) {
                return Reply.fail(201, "赏金已冻结");
            }
            n.status = 3;
            Freeze f = new Freeze();
            f.uId = n.uId;
            f.typeid = "1";
            f.price = amount(n.price);
            f.time = Store.now();
            f.notice = n;
            lost.own.add(f);
            return Reply.ok("赏金已冻结", row(st, n));
        });

        // The owner asks to unfreeze it (refused while another user has it locked); see State.settled.
        s.on("loseJie", r -> {
            Notice n = lost.notice(r.get("offer_reward_id"));
            if (n == null || !n.uId.equals(r.get("u_id"))) {
                return Reply.fail(201, "寻人启事不存在");
            }
            if (n.status != 3) {
                return Reply.fail(201, "赏金未冻结");
            }
            if (n.lockedBy != null) {
                return Reply.fail(201, "赏金已被他人冻结，暂不能解冻");
            }
            if (n.unfreezeAsked == 0) {
                n.unfreezeAsked = st.clock.millis();
            }
            return Reply.ok("申请已提交", row(st, n));
        });

        s.on("loseCheckLock", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            String state = lost.lockState.getOrDefault(uId, "0");
            Map<String, String> row = null;
            if ("2".equals(state)) {
                for (Freeze f : lost.locks) {
                    if (f.uId.equals(uId) && "1".equals(f.state)) {
                        row = row(st, f.notice);
                    }
                }
            }
            if (row == null) {
                row = row(st, null);
            }
            row.put("lock_state", state);
            return Reply.ok(row);
        });

        // Freezes the deposit (config lockxsprice) that allows locking another user's frozen reward.
        s.on("loseAddLock", r -> {
            String uId = r.get("u_id");
            if (st.liveUser(uId) == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (!"0".equals(lost.lockState.getOrDefault(uId, "0"))) {
                return Reply.fail(201, "已冻结保证金");
            }
            double price = Double.parseDouble(st.config.get("lockxsprice"));
            if (!st.pay(uId, price, "lock", "冻结赏金保证金")) {
                return Reply.fail(201, "账户余额不足，请先充值");
            }
            Freeze f = new Freeze();
            f.uId = uId;
            f.typeid = "2";
            f.price = amount(price);
            f.time = Store.now();
            lost.own.add(f);
            lost.deposit.put(uId, f);
            lost.lockState.put(uId, "1");
            return Reply.ok("冻结成功", new ArrayList<>());
        });

        s.on("loseDoLock", r -> {
            String uId = r.get("u_id");
            Notice n = lost.notice(r.get("offer_reward_id"));
            if (n == null) {
                return Reply.fail(201, "寻人启事不存在");
            }
            if (!"1".equals(lost.lockState.getOrDefault(uId, "0"))) {
                return Reply.fail(201, "请先冻结保证金");
            }
            if (n.uId.equals(uId)) {
                return Reply.fail(201, "不能冻结自己的赏金");
            }
            if (n.status != 3 || n.lockedBy != null) {
                return Reply.fail(201, "该赏金不能冻结");
            }
            n.lockedBy = uId;
            Freeze f = new Freeze();
            f.uId = uId;
            f.price = amount(n.price);
            f.time = Store.now();
            f.notice = n;
            lost.locks.add(f);
            lost.lockState.put(uId, "2");
            return Reply.ok("冻结成功", row(st, n));
        });

        // The locker releases the reward; the deposit goes back to the balance.
        s.on("loseDoUnlock", r -> {
            String uId = r.get("u_id");
            Notice n = lost.notice(r.get("offer_reward_id"));
            Freeze f = n == null ? null : lost.openLock(uId, n);
            if (f == null) {
                return Reply.fail(201, "没有冻结该赏金");
            }
            f.state = "0";
            f.endTime = Store.now();
            n.lockedBy = null;
            Freeze dep = lost.deposit.remove(uId);
            if (dep != null) {
                dep.state = "0";
                dep.endTime = f.endTime;
                st.add(uId, Double.parseDouble(dep.price), "lock", "保证金退回");
            }
            lost.lockState.put(uId, "0");
            return Reply.ok("解冻成功", row(st, n));
        });

        s.on("freezeMyselfList", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Freeze f : newest(lost.own, r.get("u_id"), r.getInt("page", 1), false)) {
                Map<String, String> row = row(st, f.notice);
                if (f.notice == null) {
                    row.put("offer_reward_name", "保证金");
                }
                row.put("dongprice", f.price);
                row.put("dongtime", f.time);
                row.put("jietime", f.endTime);
                row.put("state", f.state);
                row.put("typeid", f.typeid);
                rows.add(row);
            }
            return Reply.ok(rows);
        });

        s.on("freezeOthersList", r -> Reply.ok(lockRows(st, newest(lost.locks, r.get("u_id"), r.getInt("page", 1), false), false)));

        s.on("freezedByOthersList", r -> Reply.ok(lockRows(st, newest(lost.locks, r.get("u_id"), r.getInt("page", 1), true), true)));
    }

    /** The page of freezes made by uId (or, byOwner, made on uId's notices), newest first. */
    private static List<Freeze> newest(List<Freeze> all, String uId, int page, boolean byOwner) {
        List<Freeze> out = new ArrayList<>();
        for (Freeze f : all) {
            if (uId.equals(byOwner ? f.notice.uId : f.uId)) {
                out.add(0, f);
            }
        }
        return Store.page(out, page);
    }

    private static List<Map<String, String>> lockRows(Store st, List<Freeze> locks, boolean phones) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Freeze f : locks) {
            Map<String, String> row = row(st, f.notice);
            row.put("state", f.state);
            row.put("locktime", f.time);
            row.put("unlocktime", f.endTime);
            if (phones) {
                row.put("dongphone", phone(st, f.uId));
                row.put("beidongphone", phone(st, f.notice.uId));
            }
            rows.add(row);
        }
        return rows;
    }

    /** A notice as the app's list models read it (every key present); null gives the keys with "". */
    static Map<String, String> row(Store st, Notice n) {
        st.lost.settled(n);
        if (n == null) {
            return Reply.row("offer_reward_id", "", "offer_reward_name", "", "offer_reward_price", "", "offer_reward_status", "",
                    "lose_date", "", "lose_desc", "", "lose_place", "", "lose_filepath", "", "lose_inserttime", "", "lose_sex", "",
                    "lose_age", "", "stateprice", "", "ontop", "", "offer_phone", "", "offer_status", "", "offer_apply", "");
        }
        return Reply.row("offer_reward_id", n.id, "offer_reward_name", n.name, "offer_reward_price", amount(n.price),
                "offer_reward_status", n.price <= 0 ? NO_REWARD_TEXT : n.status == 3 ? FROZEN_TEXT : UNFROZEN_TEXT,
                "lose_date", n.date, "lose_desc", n.desc, "lose_place", n.place, "lose_filepath", st.showPath(n.file),
                "lose_inserttime", n.time, "lose_sex", n.sex, "lose_age", n.age, "stateprice", "",
                "ontop", n.topSeq > 0 ? "1" : "0", "offer_phone", n.phone, "offer_status", String.valueOf(n.status),
                "offer_apply", n.unfreezeAsked > 0 ? "1" : "0");
    }

    /** "0" for none, else the plain amount ("50", "12.5"). */
    static String amount(double v) {
        return v <= 0 ? "0" : BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String phone(Store st, String uId) {
        Store.User u = st.user(uId);
        return u == null ? "" : u.phone;
    }

}
