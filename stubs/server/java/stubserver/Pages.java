// Stand-in for the backend's web pages (documents, articles, notices, goods descriptions) and for
// the PayPal checkout page: small HTML pages built from the stand-in's state. They pay nothing.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class Pages {
    private Pages() {
    }

    /** The HTML page for an API-relative path, or null when the path is not a page. */
    static String page(State st, String api, Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        if (api.startsWith("PublicApi/doc")) {
            if (api.startsWith("PublicApi/doc/id/")) id = api.substring(17);
            JsonObject docs = st.seed.getAsJsonObject("docs");
            if (docs == null || !docs.has(id)) return html("文档", "<p>文档不存在 (id=" + J.esc(id) + ")</p>");
            return html(docs.getAsJsonArray(id).get(0).getAsString(), docs.getAsJsonArray(id).get(1).getAsString());
        }
        if (api.equals("Index/articleInfo")) {
            JsonObject a = State.find(st.articles, "id", id);
            return a == null ? html("文章", "<p>文章不存在</p>")
                    : html(J.s(a, "title"), "<p><small>" + J.s(a, "create_time") + "</small></p><img src=\"" + J.s(a, "images") + "\" width=\"100%\"/>" + J.s(a, "content"));
        }
        if (api.equals("Index/messageInfo")) {
            JsonObject n = State.find(st.notices, "id", id);
            return n == null ? html("公告", "<p>公告不存在</p>")
                    : html(J.s(n, "title"), "<p><small>" + J.s(n, "create_time") + "</small></p>" + J.s(n, "content"));
        }
        if (api.startsWith("Index/itemDetailWeb/item_id/")) {
            JsonObject g = st.goodsById(api.substring("Index/itemDetailWeb/item_id/".length()));
            if (g == null) return html("商品详情", "<p>商品不存在</p>");
            StringBuilder b = new StringBuilder(J.s(g, "intro"));
            for (String img : J.strs(g, "images")) b.append("<img src=\"").append(img).append("\" width=\"100%\"/>");
            return html(J.s(g, "name"), b.toString());
        }
        // Unlike PayPal's checkout, where the buyer signs in, approves the payment and is sent
        // back to the shop, this page only shows the payment_id and has no form, button or
        // redirect.
        if (api.equals("Pay/paypal")) {
            return html("PayPal (stand-in)", "<p>PayPal checkout stand-in for payment " + J.esc(q.getOrDefault("payment_id", ""))
                    + ".</p><p>No payment is made here.</p>");
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>"
                + J.esc(title) + "</title></head><body><h3>" + J.esc(title) + "</h3>" + body + "</body></html>";
    }
}
