/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the shared actions
 * (getConfig, uploadFile) and the account and settings actions. SMS codes are not sent anywhere:
 * the app is answered the code (obj[0].sms_code) and compares it itself; the actions that are sent
 * a code check it again here.
 */
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;

public class AccountActions {

    // code_type values the app sends to getSMSCodeByPhone
    static final String REGISTER = "register", FORGET = "4", CANCEL = "6", FREEZE = "8", CHANGE_PHONE = "9";

    static void register(BackendServer s) {
        Store st = s.store;

        s.on("getConfig", r -> Reply.ok(new LinkedHashMap<>(st.config)));

        s.on("uploadFile", r -> {
            byte[] data = r.file("file1");
            if (data == null || data.length == 0) {
                return Reply.fail(201, "请选择要上传的文件");
            }
            String path = st.saveFile(r.fileName("file1"), data);
            return Reply.ok("上传成功", Reply.row("path", path, "fullpath", st.showPath(path)));
        });

        s.on("getXieyi", r -> Reply.ok(Reply.row("info", st.dataText("xieyi.html"))));

        s.on("checkIsRegister", r -> {
            String phone = r.get("phone");
            if (!Store.isPhone(phone)) {
                return Reply.fail(201, "请输入正确的手机号");
            }
            return st.isRegistered(phone) ? Reply.fail(201, "该手机号已注册") : Reply.ok("该手机号可以注册", Collections.emptyList());
        });

        s.on("registerSMSCode", r -> {
            String phone = r.get("phone");
            if (!Store.isPhone(phone)) {
                return Reply.fail(201, "请输入正确的手机号");
            }
            if (st.isRegistered(phone)) {
                return Reply.fail(201, "该手机号已注册");
            }
            return Reply.ok("验证码已发送", Reply.row("sms_code", st.issueCode(phone, REGISTER)));
        });

        s.on("getSMSCodeByPhone", r -> {
            String phone = r.get("phone");
            String type = r.get("code_type");
            if (!Store.isPhone(phone)) {
                return Reply.fail(201, "请输入正确的手机号");
            }
            if (type.isEmpty()) {
                return Reply.fail(201, "缺少验证码类型");
            }
            // Changing the phone asks codes for the old phone and for the new, unregistered one.
            if (!CHANGE_PHONE.equals(type) && !st.isRegistered(phone)) {
                return Reply.fail(201, "该手机号未注册");
            }
            return Reply.ok("验证码已发送", Reply.row("sms_code", st.issueCode(phone, type)));
        });

        // Sent the plain password; the app checked the code itself, so a fresh register code must exist.
        s.on("userRegister", r -> {
            String phone = r.get("username");
            if (!Store.isPhone(phone)) {
                return Reply.fail(201, "请输入正确的手机号");
            }
            if (st.isRegistered(phone)) {
                return Reply.fail(201, "该手机号已注册");
            }
            if (r.get("password").isEmpty()) {
                return Reply.fail(201, "请输入密码");
            }
            if (!st.useFreshCode(phone, REGISTER)) {
                return Reply.fail(201, "验证码已失效，请重新获取");
            }
            Store.User u = st.addUser(phone, Store.md5(r.get("password")));
            return Reply.ok("注册成功", Reply.row("id", u.id, "phone", u.phone));
        });

        // Sent the password's MD5 (hex, either case).
        s.on("userlogin", r -> {
            Store.User u = st.userByPhone(r.get("user_name"));
            if (u == null) {
                return Reply.fail(201, "该手机号未注册");
            }
            if (!u.pwd.equalsIgnoreCase(r.get("user_pwd"))) {
                return Reply.fail(201, "密码错误");
            }
            if (Store.CANCELLED.equals(u.state)) {
                return Reply.fail(201, "该账号已注销");
            }
            if (Store.FROZEN.equals(u.state)) {
                return Reply.fail(201, "该账号已冻结");
            }
            return Reply.ok("登录成功", Reply.row("id", u.id, "phone", u.phone));
        });

        s.on("setRegisterId", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            u.registerId = r.get("jg_registerId");
            return Reply.ok(Collections.emptyList());
        });

        // Forgotten password: sent the phone, the plain new password and the code (type 4).
        s.on("userUpdatePwd2", r -> {
            String phone = r.get("phone");
            if (!st.isRegistered(phone)) {
                return Reply.fail(201, "该手机号未注册");
            }
            if (r.get("password").isEmpty()) {
                return Reply.fail(201, "请输入密码");
            }
            if (!st.checkCode(phone, FORGET, r.get("code"))) {
                return Reply.fail(201, "验证码错误或已失效");
            }
            st.userByPhone(phone).pwd = Store.md5(r.get("password"));
            return Reply.ok("修改成功", Collections.emptyList());
        });

        // Change of password while logged in: the app checked the code itself; sent the plain new password.
        s.on("userUpdateFindPwd", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (r.get("new_pwd").isEmpty()) {
                return Reply.fail(201, "请输入密码");
            }
            u.pwd = Store.md5(r.get("new_pwd"));
            return Reply.ok("修改成功", Collections.emptyList());
        });

        s.on("userChangePhone", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            String phone = r.get("new_phone");
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (!Store.isPhone(phone)) {
                return Reply.fail(201, "请输入正确的手机号");
            }
            if (st.isRegistered(phone)) {
                return Reply.fail(201, "该手机号已注册");
            }
            if (!st.checkCode(phone, CHANGE_PHONE, r.get("code"))) {
                return Reply.fail(201, "验证码错误或已失效");
            }
            u.phone = phone;
            return Reply.ok("换绑成功", Collections.emptyList());
        });

        s.on("userFreeze", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (Store.FROZEN.equals(u.state)) {
                return Reply.fail(201, "该账号已冻结");
            }
            if (!st.checkCode(u.phone, FREEZE, r.get("code"))) {
                return Reply.fail(201, "验证码错误或已失效");
            }
            u.state = Store.FROZEN;
            return Reply.ok("账号已冻结", Collections.emptyList());
        });

        s.on("userCancel", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (!st.checkCode(u.phone, CANCEL, r.get("code"))) {
                return Reply.fail(201, "验证码错误或已失效");
            }
            u.state = Store.CANCELLED;
            return Reply.ok("账号已注销", Collections.emptyList());
        });

        s.on("getConfigMsg", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            return Reply.ok(Reply.row("msg_gift", u.msgGift, "msg_others", u.msgOthers));
        });

        s.on("setConfigMsg", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            String gift = r.get("msg_gift");
            String others = r.get("msg_others");
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (!gift.matches("[01]") || !others.matches("[01]")) {
                return Reply.fail(201, "设置值只能是0或1");
            }
            u.msgGift = gift;
            u.msgOthers = others;
            return Reply.ok("设置成功", Collections.emptyList());
        });
    }

    /** The request's u_id user, unless unknown or cancelled. */
}
