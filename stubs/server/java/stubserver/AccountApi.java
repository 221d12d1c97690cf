// Stand-in for the backend's account paths (PublicApi/* login, register, codes, countries, and
// User/* profile, invoice settings, bindings) and for the SMS/e-mail gateway: codes are random,
// printed to the log and checked on use.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    static final String[] USER_FIELDS = {"id", "uid", "token", "username", "mobile", "email", "emchat_username", "emchat_password",
            "invite_code", "pid", "nickname", "realname", "sex", "avatar", "qrcode", "signature", "birthday", "country_id", "country",
            "province", "address", "company", "login_status", "identity", "author_unique_code"};

    static void register(StubServer s) {
        s.on("PublicApi/androidVersion", false, r -> {
            // The version the seller publishes (seed "android_version"); status "1" makes Home skip its loads.
            JsonObject v = r.st.seed.getAsJsonObject("android_version");
            return J.m("version", J.s(v, "version"), "status", J.s(v, "status"));
        });
        s.on("PublicApi/check_version", false, r -> J.m("version", "1.0", "status", "0"));
        s.on("PublicApi/getMobileCode", false, AccountApi::countries);
        s.on("PublicApi/nation", false, AccountApi::countries);
        s.on("PublicApi/area", false, AccountApi::area);
        s.on("PublicApi/sendCode", false, AccountApi::sendCode);
        s.on("PublicApi/login", false, AccountApi::login);
        s.on("PublicApi/quickLogin", false, AccountApi::quickLogin);
        s.on("PublicApi/register", false, AccountApi::register1);
        s.on("PublicApi/register_step2", false, AccountApi::register2);
        s.on("PublicApi/changePwd", false, AccountApi::changePwd);
        s.on("PublicApi/fbgglogin", false, r -> thirdParty(r, r.p("type").equals("4") ? "4" : "3", r.need("authorUnique", "授权失败")));
        s.on("PublicApi/wxlogin", false, r -> thirdParty(r, "2", "oWX_" + r.need("wxCode", "授权失败")));
        s.on("PublicApi/advice", false, AccountApi::advice);
        s.on("User/userInfo", true, r -> userBean(r.st, r.user, r.p("token"), ""));
        s.on("User/editInfo", true, AccountApi::editInfo);
        s.on("User/myInvoice", true, r -> J.m("invoice_type", J.s(r.user, "invoice_type"), "invoice_title", J.s(r.user, "invoice_title"),
                "duty_paragraph", J.s(r.user, "duty_paragraph"), "invoice_img", "", "invoice_memo", "", "invoice_add_time", "",
                "invoice_other_img", new ArrayList<>(), "item", new ArrayList<>()));
        s.on("User/editMyInvoice", true, AccountApi::editMyInvoice);
        s.on("User/editBindMobile", true, AccountApi::editBindMobile);
        s.on("User/editBindEmail", true, AccountApi::editBindEmail);
        s.on("User/accountList", true, r -> {
            List<String> l = new ArrayList<>();
            for (String k : new String[]{"email", "mobile"}) if (!J.s(r.user, k).isEmpty()) l.add(J.s(r.user, k));
            return l;
        });
        s.on("User/setOnlineStatus", true, r -> {
            r.user.addProperty("online_status", r.p("wxCode"));
            return J.m();
        });
        s.on("User/Loginout", true, r -> {
            r.st.tokens.remove(r.p("token"));
            r.info = "已退出登录";
            return J.m();
        });
    }

    /** UserBean: every field a string except is_registered (Int). */
    static Map<String, Object> userBean(State st, JsonObject u, String token, String authorCode) {
        Map<String, Object> m = J.m();
        for (String k : USER_FIELDS) m.put(k, J.s(u, k));
        m.put("uid", J.s(u, "id"));
        m.put("username", J.s(u, "email").isEmpty() ? J.s(u, "mobile") : J.s(u, "email"));
        m.put("token", token);
        m.put("is_registered", u != null && !J.s(u, "id").isEmpty() ? 1 : 0);
        m.put("country", J.s(u, "country_id").isEmpty() ? "" : J.s(st.country(J.s(u, "country_id")), "name"));
        m.put("login_status", "1");
        m.put("author_unique_code", authorCode);
        return m;
    }

    static String login(State st, JsonObject u) {
        String t = st.token();
        st.tokens.put(t, J.s(u, "id"));
        return t;
    }

    static JsonObject findAccount(State st, String account, String areaCode) {
        String a = account.trim();
        for (JsonObject u : st.users) {
            if (a.contains("@") ? a.equalsIgnoreCase(J.s(u, "email")) : a.equals(J.s(u, "mobile"))
                    && (areaCode.isEmpty() || J.s(u, "area_code").isEmpty() || areaCode.equals(J.s(u, "area_code"))))
                return u;
        }
        return null;
    }

    static void checkCode(StubServer.Req r, String account, String code) {
        if (code.isEmpty()) throw StubServer.fail("请输入验证码");
        if (!code.equals(r.st.codes.get(account.trim().toLowerCase()))) throw StubServer.fail("验证码错误");
    }

    static void checkPasswords(StubServer.Req r) {
        String pw = r.need("password", "请输入密码");
        if (pw.length() < 6) throw StubServer.fail("密码至少6位");
        if (!pw.equals(r.p("repassword"))) throw StubServer.fail("两次输入的密码不一致");
    }

    static Object countries(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject c : r.st.countries)
            l.add(J.m("id", J.s(c, "id"), "name", J.s(c, "name"), "e_name", J.s(c, "e_name"), "code", J.s(c, "code")));
        return l;
    }

    static Object area(StubServer.Req r) {
        String id = r.p("id").isEmpty() ? "0" : r.p("id");
        List<Object> l = new ArrayList<>();
        for (JsonObject a : State.where(r.st.areas, "pid", id))
            l.add(J.m("id", J.s(a, "id"), "title", J.s(a, "title"), "sub_name", J.s(a, "sub_name"), "pid", J.s(a, "pid")));
        return l;
    }

    static Object sendCode(StubServer.Req r) {
        String account = r.need("mobile", "请输入手机号或邮箱").toLowerCase();
        String type = r.p("type");
        JsonObject owner = findAccount(r.st, account, "");
        if (type.equals("2") && owner == null) throw StubServer.fail("账号不存在");
        if (type.equals("6") && owner != null && owner != r.user) throw StubServer.fail("该邮箱已被绑定");
        String code = r.st.code6();
        r.st.codes.put(account, code);
        System.out.println("[stubserver] code for " + account + ": " + code);
        r.info = "验证码已发送";
        return J.m();
    }

    static Object login(StubServer.Req r) {
        JsonObject u = findAccount(r.st, r.need("mobile", "请输入账号"), r.p("code"));
        String pw = r.need("password", "请输入密码");
        if (u == null) throw StubServer.fail("账号不存在");
        if (J.s(u, "password").isEmpty() || !pw.equals(J.s(u, "password"))) throw StubServer.fail("密码错误");
        r.info = "登录成功";
        return userBean(r.st, u, login(r.st, u), "");
    }

    static Object quickLogin(StubServer.Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        checkCode(r, mobile, r.p("sms_code"));
        JsonObject u = findAccount(r.st, mobile, "");
        if (u == null) throw StubServer.fail("账号不存在");
        r.info = "登录成功";
        return userBean(r.st, u, login(r.st, u), "");
    }

    static Object register1(StubServer.Req r) {
        String account = r.need("mobile", "请输入邮箱");
        if (findAccount(r.st, account, "") != null) throw StubServer.fail("该账号已注册");
        checkPasswords(r);
        checkCode(r, account, r.p("sms_code"));
        JsonObject u = newUser(r.st, account);
        u.addProperty("password", r.p("password"));
        r.info = "注册成功，请完善资料";
        Map<String, Object> bean = userBean(r.st, u, login(r.st, u), "");
        bean.put("is_registered", 0);
        return bean;
    }

    static JsonObject newUser(State st, String account) {
        JsonObject u = new JsonObject();
        u.addProperty("id", st.nextId("user", st.users, "id"));
        u.addProperty(account.contains("@") ? "email" : "mobile", account.contains("@") ? account.toLowerCase() : account);
        u.addProperty("nickname", account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
        u.addProperty("sex", "0");
        u.addProperty("invoice_type", "1");
        u.addProperty("create_time", J.now());
        st.users.add(u);
        return u;
    }

    static Object register2(StubServer.Req r) {
        String realname = r.need("realname", "请输入姓名");
        String countryId = r.need("country_id", "请选择国家");
        String type = r.p("type");
        JsonObject u;
        if (type.equals("2") || type.equals("3") || type.equals("4")) {
            JsonObject pending = r.st.pendingThirdParty.get(r.p("author_unique_code"));
            if (pending == null) throw StubServer.fail("授权信息已失效，请重新登录");
            String email = r.need("email", "请输入邮箱");
            checkCode(r, email, r.p("sms_code"));
            u = findAccount(r.st, email, "");
            if (u == null) u = newUser(r.st, email);
            String unique = r.p("author_unique").isEmpty() || type.equals("2") ? J.s(pending, "unique") : r.p("author_unique");
            u.addProperty(thirdPartyField(J.s(pending, "type")), unique);
            r.st.pendingThirdParty.remove(r.p("author_unique_code"));
        } else {
            u = r.user;
            if (u == null) throw new StubServer.Fail(-1, "请先注册或登录");
        }
        u.addProperty("realname", realname);
        u.addProperty("country_id", countryId);
        for (String k : new String[]{"province", "address", "company"}) if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
        if (!r.p("identity").isEmpty()) u.addProperty("identity", identityCode(r.st, r.p("identity")));
        r.info = "资料已保存";
        return userBean(r.st, u, login(r.st, u), "");
    }

    static String thirdPartyField(String type) {
        return type.equals("2") ? "wx_openid" : type.equals("4") ? "facebook_id" : "google_id";
    }

    /** Third-party login: a bound user logs in; otherwise a pending code leads to register_step2. */
    static Object thirdParty(StubServer.Req r, String type, String unique) {
        JsonObject u = State.find(r.st.users, thirdPartyField(type), unique);
        if (u != null) {
            r.info = "登录成功";
            return userBean(r.st, u, login(r.st, u), "");
        }
        String code = "au" + r.st.token();
        JsonObject pending = new JsonObject();
        pending.addProperty("type", type);
        pending.addProperty("unique", unique);
        r.st.pendingThirdParty.put(code, pending);
        r.info = "请完善资料";
        return userBean(r.st, null, "", code);
    }

    static String identityCode(State st, String v) {
        if (v.matches("[1-9]")) return v;
        JsonObject labels = st.seed.getAsJsonObject("identity_labels");
        return labels != null && labels.has(v) ? labels.get(v).getAsString() : "9";
    }

    static Object changePwd(StubServer.Req r) {
        String account = r.need("mobile", "请输入手机号或邮箱");
        JsonObject u = findAccount(r.st, account, "");
        if (u == null) throw StubServer.fail("账号不存在");
        checkPasswords(r);
        checkCode(r, account, r.p("sms_code"));
        u.addProperty("password", r.p("password"));
        r.st.tokens.values().removeIf(id -> id.equals(J.s(u, "id")));
        r.info = "密码修改成功，请重新登录";
        return J.m();
    }

    static Object advice(StubServer.Req r) {
        String content = r.need("content", "请输入反馈内容");
        if (content.length() > 200) throw StubServer.fail("内容不能超过200字");
        JsonObject a = new JsonObject();
        a.addProperty("uid", r.uid());
        a.addProperty("content", content);
        a.addProperty("create_time", J.now());
        r.st.advice.add(a);
        r.info = "感谢您的反馈";
        return J.m();
    }

    static Object editInfo(StubServer.Req r) {
        boolean any = false;
        for (String k : new String[]{"nickname", "avatar", "sex", "realname", "country_id", "province", "address", "company", "identity"}) {
            if (!r.params.containsKey(k)) continue;
            String v = r.p(k);
            if ((k.equals("nickname") || k.equals("realname") || k.equals("country_id")) && v.isEmpty()) throw StubServer.fail("内容不能为空");
            r.user.addProperty(k, k.equals("identity") ? identityCode(r.st, v) : v);
            any = true;
        }
        if (!any) throw StubServer.fail("没有要修改的内容");
        r.info = "修改成功";
        return J.m();
    }

    static Object editMyInvoice(StubServer.Req r) {
        String t = r.p("invoice_type");
        if (!t.isEmpty() && !t.matches("[12]")) throw StubServer.fail("发票类型不正确");
        if (!t.isEmpty()) r.user.addProperty("invoice_type", t);
        for (String k : new String[]{"invoice_title", "duty_paragraph"}) if (!r.p(k).isEmpty()) r.user.addProperty(k, r.p(k));
        r.info = "保存成功";
        return J.m();
    }

    static Object editBindMobile(StubServer.Req r) {
        String email = r.p("email");
        if (!J.s(r.user, "email").isEmpty()) {
            if (!email.equalsIgnoreCase(J.s(r.user, "email"))) throw StubServer.fail("原邮箱不正确");
            checkCode(r, email, r.p("email_code"));
        }
        String mobile = r.need("mobile", "请输入手机号");
        checkCode(r, mobile, r.p("sms_code"));
        JsonObject other = findAccount(r.st, mobile, "");
        if (other != null && other != r.user) throw StubServer.fail("该手机号已被绑定");
        r.user.addProperty("mobile", mobile);
        if (!r.p("code").isEmpty()) r.user.addProperty("area_code", r.p("code"));
        r.info = "手机号修改成功";
        return J.m();
    }

    static Object editBindEmail(StubServer.Req r) {
        if (!J.s(r.user, "email").isEmpty()) {
            if (!r.p("email_old").equalsIgnoreCase(J.s(r.user, "email"))) throw StubServer.fail("原邮箱不正确");
            checkCode(r, r.p("email_old"), r.p("email_old_code"));
        }
        String email = r.need("email", "请输入新邮箱");
        if (!email.contains("@")) throw StubServer.fail("邮箱格式不正确");
        checkCode(r, email, r.p("email_code"));
        JsonObject other = findAccount(r.st, email, "");
        if (other != null && other != r.user) throw StubServer.fail("该邮箱已被绑定");
        r.user.addProperty("email", email.toLowerCase());
        r.info = "邮箱修改成功";
        return J.m();
    }
}
