/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the gift area's actions.
 * Gifts belong to their maker. Giving one makes an order (kind "gift") that the wallet's pay actions
 * pay; once paid, one record per receiving phone shows in the giver's sent list and in the received
 * list of whoever holds that phone (now or after registering). Recycling a received gift pays part
 * of its price into the receiver's balance (wallet records of kind "buyback", note = gift name).
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class GiftActions {
    private GiftActions() {}

    // getPriceRange: what a gift may cost
    static final String PRICE_MIN = "0.01", PRICE_MAX = "10000";

    /** gift_type / gift_typeid the app uses: 1 image, 2 video, 3 text, 6 audio. */
    static String typeName(String type) {
        switch (type) {
            case "1": return "图片";
            case "2": return "视频";
            case "3": return "文字";
            case "6": return "音频";
            default: return null;
        }
    }

    static final class Gift {
        String id, uId, type, name, des, txt, path, firstpic, addtime;
        double price;
        boolean deleted;
    }

    /** One given gift to one phone (buy_id); a copy of the gift as it was when given. */
    static final class Given {
        String id, orderId, fromUId, fromName, fromPhone, toPhone, message, rewardId, addtime;
        Gift gift = new Gift();
        boolean paid, sendHidden, receiveHidden, recycled;
    }

    static void register(BackendServer s) {
        Store st = s.store;
        List<Gift> gifts = new ArrayList<>();
        List<Given> given = new ArrayList<>();

        s.on("getPriceRange", r -> Reply.okObject(Reply.row("price_min", PRICE_MIN, "price_max", PRICE_MAX)));

        s.on("giftAdd2", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            Gift g = new Gift();
            g.type = r.get("gift_type");
            g.name = r.get("gift_name").trim();
            g.txt = r.get("gift_filetxt");
            g.path = r.get("gift_path");
            if (typeName(g.type) == null) {
                return Reply.fail(201, "礼物类型不正确");
            }
            if (g.name.isEmpty()) {
                return Reply.fail(201, "请填写名称");
            }
            String refusal = priceRefusal(r);
            if (refusal != null) {
                return Reply.fail(201, refusal);
            }
            if ("3".equals(g.type) ? g.txt.isEmpty() : g.path.isEmpty()) {
                return Reply.fail(201, "3".equals(g.type) ? "请输入内容" : "请先上传文件");
            }
            g.id = st.nextId("gift");
            g.uId = u.id;
            g.des = r.get("gift_des");
            g.firstpic = r.get("gift_path_firstpic");
            g.price = r.getDouble("gift_price", 0);
            g.addtime = Store.now();
            gifts.add(g);
            return Reply.ok("制作成功", Reply.row("gift_id", g.id));
        });

        // the user's own gifts, newest first, by keyword (in the name) and type when given
        s.on("indexGiftListByUser", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            String keyword = r.get("keyword").trim(), type = r.get("gift_typeid");
            List<Map<String, String>> out = new ArrayList<>();
            for (Gift g : gifts) {
                if (g.uId.equals(u.id) && !g.deleted && g.name.contains(keyword) && (type.isEmpty() || type.equals(g.type))) {
                    out.add(0, row(st, g, null));
                }
            }
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        s.on("giftEdit", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            Gift g = u == null ? null : own(gifts, u, r.get("gift_id"));
            if (g == null) {
                return Reply.fail(201, "礼物不存在");
            }
            if (r.get("gift_name").trim().isEmpty()) {
                return Reply.fail(201, "请填写名称");
            }
            String refusal = priceRefusal(r);
            if (refusal != null) {
                return Reply.fail(201, refusal);
            }
            g.name = r.get("gift_name").trim();
            g.price = r.getDouble("gift_price", 0);
            return Reply.ok("修改成功", Collections.emptyList());
        });

        s.on("userGiftDelete", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            Gift g = u == null ? null : own(gifts, u, r.get("gift_id"));
            if (g == null) {
                return Reply.fail(201, "礼物不存在");
            }
            g.deleted = true;
            return Reply.ok("删除成功", Collections.emptyList());
        });

        // to_userphone: one phone or several joined by commas; gift_count (market) gives it to the
        // first that many of them, otherwise to all. Shown in the lists once the order is paid.
        s.on("giftSend", r -> {
            Store.User u = st.user(r.get("from_uerid"));
            if (u == null || Store.CANCELLED.equals(u.state)) {
                return Reply.fail(201, "用户不存在");
            }
            Gift g = own(gifts, u, r.get("gift_id"));
            if (g == null) {
                return Reply.fail(201, "礼物不存在");
            }
            if (r.get("from_name").trim().isEmpty()) {
                return Reply.fail(201, "请输入您的姓名");
            }
            List<String> phones = new ArrayList<>();
            for (String p : r.get("to_userphone").split(",")) {
                if (!Store.isPhone(p.trim())) {
                    return Reply.fail(201, "请输入正确的手机号");
                }
                phones.add(p.trim());
            }
            int count = r.get("gift_count").isEmpty() ? phones.size() : r.getInt("gift_count", 0);
            if (count < 1 || count > phones.size()) {
                return Reply.fail(201, "赠送数量不正确");
            }
            List<Given> mine = new ArrayList<>();
            Orders.Order order = st.orders.create(u.id, "gift", Math.round(g.price * count * 100) / 100.0, () -> {
                String now = Store.now();
                for (Given x : mine) {
                    x.paid = true;
                    x.addtime = now;
                    given.add(x);
                }
            });
            for (String phone : phones.subList(0, count)) {
                Given x = new Given();
                x.id = st.nextId("giftbuy");
                x.orderId = order.id;
                x.fromUId = u.id;
                x.fromName = r.get("from_name").trim();
                x.fromPhone = u.phone;
                x.toPhone = phone;
                x.message = r.get("message");
                x.rewardId = r.get("offer_reward_id");
                x.gift.id = g.id;
                x.gift.type = g.type;
                x.gift.name = g.name;
                x.gift.des = g.des;
                x.gift.txt = g.txt;
                x.gift.path = g.path;
                x.gift.firstpic = g.firstpic;
                x.gift.price = g.price;
                mine.add(x);
            }
            order.data.put("gift_id", g.id);
            order.data.put("to_userphone", String.join(",", phones.subList(0, count)));
            order.data.put("message", r.get("message"));
            order.data.put("from_name", r.get("from_name").trim());
            order.data.put("gift_count", String.valueOf(count));
            order.data.put("offer_reward_id", r.get("offer_reward_id"));
            order.data.put("typename", r.get("gift_count").isEmpty() ? "赠送礼物" : "投放传单");
            String price = Store.money(order.price);
            return Reply.ok(Reply.row("orderid", order.id, "orderprice", price, "view_price", price));
        });

        s.on("sendGift", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Given x : given) {
                if (x.fromUId.equals(u.id) && !x.sendHidden) {
                    out.add(0, row(st, x.gift, x));
                }
            }
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        s.on("receiveGift", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Given x : given) {
                if (x.toPhone.equals(u.phone) && !x.receiveHidden) {
                    out.add(0, row(st, x.gift, x));
                }
            }
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        s.on("sendGiftDelete", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            Given x = u == null ? null : find(given, r.get("buy_id"));
            if (x == null || !x.fromUId.equals(u.id) || x.sendHidden) {
                return Reply.fail(201, "记录不存在");
            }
            x.sendHidden = true;
            return Reply.ok("删除成功", Collections.emptyList());
        });

        s.on("receiveGiftDelete", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            Given x = u == null ? null : find(given, r.get("buy_id"));
            if (x == null || !x.toPhone.equals(u.phone) || x.receiveHidden) {
                return Reply.fail(201, "记录不存在");
            }
            x.receiveHidden = true;
            return Reply.ok("删除成功", Collections.emptyList());
        });

        // Recycling ("领取") a received gift pays its price times the ratio RecycleActivity shows for
        // that price (huigou1 up to 50, huigou2 up to 100, huigou3 above) into the balance; the gift
        // stays in the received list as claimed (gift_buyback "1").
        s.on("userBuyBack", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            Given x = u == null ? null : find(given, r.get("u_buyresultid"));
            if (x == null || !x.toPhone.equals(u.phone) || x.receiveHidden) {
                return Reply.fail(201, "礼物不存在");
            }
            if (x.recycled) {
                return Reply.fail(201, "该礼物已领取");
            }
            double price = x.gift.price;
            String ratio = st.config.get(price <= 50 ? "huigou1" : price <= 100 ? "huigou2" : "huigou3");
            x.recycled = true;
            Store.Record rec = st.add(u.id, Math.round(price * Double.parseDouble(ratio) * 100) / 100.0, "buyback", x.gift.name);
            return Reply.ok("领取成功", Reply.row("price", Store.money(rec.amount)));
        });

        // precision marketing (MarketActivity): the other live users in the chosen region, as phones.
        // p_id/c_id/a_id match the profile's region; s_id (sub ids, comma-joined), when given, keeps those
        // who hold one of them among their advertising interests.
        s.on("getMarketUserList", r -> {
            Store.User me = st.liveUser(r.get("u_id"));
            if (me == null) {
                return Reply.fail(201, "用户不存在");
            }
            String p = r.get("p_id"), c = r.get("c_id"), a = r.get("a_id");
            List<String> subs = Arrays.asList(r.get("s_id").split(","));
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if (u != me && Store.ACTIVE.equals(u.state) && (p.isEmpty() || p.equals(u.provinceId))
                        && (c.isEmpty() || c.equals(u.cityId)) && (a.isEmpty() || a.equals(u.areaId))
                        && (r.get("s_id").isEmpty() || st.interests.getOrDefault(u.id, Collections.emptyList())
                                .stream().anyMatch(i -> subs.contains(i[1])))) {
                    out.add(Reply.row("id", u.id, "phone", u.phone));
                }
            }
            return Reply.ok(out);
        });
    }

    private static String priceRefusal(Req r) {
        if (r.get("gift_price").trim().isEmpty()) {
            return "金额不能为空";
        }
        double price = r.getDouble("gift_price", -1);
        if (price < Double.parseDouble(PRICE_MIN)) {
            return "金额不能小于" + PRICE_MIN;
        }
        return price > Double.parseDouble(PRICE_MAX) ? "金额不能大于" + PRICE_MAX : null;
    }

    /** The user's own gift with this id, unless deleted; null otherwise. */
    private static Gift own(List<Gift> gifts, Store.User u, String id) {
        for (Gift g : gifts) {
            if (g.id.equals(id) && g.uId.equals(u.id) && !g.deleted) {
                return g;
            }
        }
        return null;
    }

    private static Given find(List<Given> given, String id) {
        for (Given x : given) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        return null;
    }

    /** An IndexGiftListByUser item: a gift of mine (x null) or a given one, with the notice it is bound to. */
    private static Map<String, String> row(Store st, Gift g, Given x) {
        boolean reward = x != null && !x.rewardId.isEmpty();
        Map<String, String> row = Reply.row("gift_id", g.id, "gift_name", g.name, "gift_filepath", st.showPath(g.path),
                "gift_typeid", g.type, "gift_typename", typeName(g.type), "gift_zhaiyao", g.des,
                "gift_money", Store.money(g.price), "gift_active", "0", "gift_firstpic", st.showPath(g.firstpic),
                "gift_url", "", "buy_id", x == null ? "" : x.id, "gift_from", x == null ? "" : x.fromName,
                "gift_liuyan", x == null ? "" : x.message, "gift_goodid", g.id,
                "gift_addtime", x == null ? g.addtime : x.addtime,
                "gift_buyback", x != null && x.recycled ? "1" : "2", "gift_txtdetails", g.txt, "gift_txt", g.txt,
                "gift_fromphone", x == null ? "" : x.fromPhone, "gift_to", x == null ? "" : x.toPhone,
                "bind_reward", reward ? "1" : "0", "offer_reward_id", x == null ? "" : x.rewardId,
                "offer_reward_name", "", "offer_reward_price", "0", "offer_reward_status", "", "offer_status", "0",
                "offer_phone", "", "ontop", "0", "lose_date", "", "lose_desc", "", "lose_place", "",
                "lose_filepath", "", "lose_inserttime", "", "lose_sex", "", "lose_age", "");
        LostActions.Notice notice = reward ? st.lost.notice(x.rewardId) : null;
        if (notice != null) {
            row.putAll(LostActions.row(st, notice));
        }
        return row;
    }
}
