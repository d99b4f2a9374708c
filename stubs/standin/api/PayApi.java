/*
 * Registers in-memory handlers for the pay routes on the given ApiServer. It serves goods lists
 * from the three editable catalogues, and records page visits, agreement signs and orders only in
 * this object's lists and map. Order numbers count up from 1 for each PayApi instance.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * API stand-in: VIP and pay (goods, prices, orders, subscriptions).
 * Orders are only created here: no payment reaches this server (the app tells it none), so every
 * order stays unpaid; the app's own local flags are the result of a payment.
 */
public class PayApi {

    /** The goods on sale; a run or test may change them. SVIP plans: vip_type 1 and 3 renew by themselves. */
    public final JSONArray svipGoods = JSONArray.parseArray("["
            + "{\"id\":101,\"name\":\"1个月\",\"desc\":\"连续包月\",\"month_desc\":\"到期自动续费\",\"money\":3000,\"vip_type\":1},"
            + "{\"id\":102,\"name\":\"3个月\",\"desc\":\"8折\",\"month_desc\":\"¥60/月\",\"money\":18000,\"vip_type\":2,\"is_default\":1},"
            + "{\"id\":103,\"name\":\"12个月\",\"desc\":\"5折\",\"month_desc\":\"¥40/月\",\"money\":48000,\"vip_type\":2}]");
    /** The auth membership (base VIP) tiers one, two, three; vip_type 1 is the weekly plan. */
    public final JSONArray authGoods = JSONArray.parseArray("["
            + "{\"id\":201,\"name\":\"周卡\",\"old_money\":2800,\"money\":1800,\"tag\":\"\",\"vip_type\":1,\"des\":\"连续包周，可随时取消\",\"unit\":\"周\"},"
            + "{\"id\":202,\"name\":\"月卡\",\"old_money\":9800,\"money\":4800,\"tag\":\"推荐\",\"vip_type\":2,\"des\":\"\",\"unit\":\"月\",\"is_default\":1},"
            + "{\"id\":203,\"name\":\"季卡\",\"old_money\":29400,\"money\":9800,\"tag\":\"省¥46\",\"vip_type\":2,\"des\":\"\",\"unit\":\"季\"}]");
    public final JSONArray exposureGoods = JSONArray.parseArray("["
            + "{\"id\":301,\"num\":1,\"point\":\"\",\"desc\":\"¥6/次\",\"money\":600,\"vip_type\":4},"
            + "{\"id\":302,\"num\":5,\"point\":\"热门\",\"desc\":\"¥5/次\",\"money\":2500,\"vip_type\":4,\"is_default\":1},"
            + "{\"id\":303,\"num\":10,\"point\":\"超值\",\"desc\":\"¥4.5/次\",\"money\":4500,\"vip_type\":4}]");
    public boolean wechatPay = true;
    public boolean alipay = true;
    /** How long one exposure lasts, seconds. */
    public int exposureSeconds = 30 * 60;
    /** Every order created, by order number: uid, goods, way, money, status ("unpaid"). */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Page visits (v2/pay2/join) and trial agreement-sign requests, in order. */
    public final List<JSONObject> visits = new ArrayList<>();
    public final List<JSONObject> signs = new ArrayList<>();

    private final ApiServer api;
    private int nextOrder = 1;

    private PayApi(ApiServer api) {
        this.api = api;
        // The pay screens' switches: the trial entry on Me, the trial dialog on leaving the SVIP
        // centre with its agreement line, and the renewal settings button.
        api.start.configs.put("androidsubscribe2", 1);
        api.start.configs.put("androidsubscribe4", 1);
        api.start.configs.put("androidsubscribecontent", "免费试用3天，到期后¥30/月自动续费，可随时取消");
        api.start.configs.put("isshowvipmore", 1);
    }

    public static PayApi register(ApiServer api) {
        PayApi a = new PayApi(api);
        api.pay = a;
        api.route("v2/pay2/join", c -> {
            JSONObject visit = new JSONObject();
            visit.put("uid", c.uid());
            visit.put("type", c.getInt("type", 0));
            visit.put("type2", c.getInt("type2", 0));
            a.visits.add(visit);
            return null;
        });
        api.route("v2/pay4/goods_list_subscribe4", c -> {
            JSONObject me = c.me();
            JSONArray list = new JSONArray();
            for (int i = 0; i < a.svipGoods.size(); i++) {
                JSONObject goods = a.svipGoods.getJSONObject(i);
                // A renewal already in force can't be bought twice.
                if (me.getIntValue("isSubscriberMonth") == 1 && isRenewing(goods)) continue;
                list.add(goods);
            }
            JSONObject data = a.ways();
            data.put("list", list);
            return data;
        });
        api.route("v2/pay4/base_vip_info2", a::baseVipInfo);
        api.route("v2/pay2/goods_list", c -> {
            c.me();
            JSONObject data = a.ways();
            data.put("list", a.exposureGoods);
            return data;
        });
        api.route("v2/pay4/alipay_create_order4", c -> {
            JSONObject order = a.order(c, "alipay");
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + order.getString("order_no")
                    + "&total_amount=" + String.format(java.util.Locale.ROOT, "%.2f", order.getIntValue("money") / 100f)
                    + "&subject=" + URLEncoder.encode(order.getString("subject"), StandardCharsets.UTF_8);
        });
        api.route("v2/pay4/wx_create_order4", c -> {
            JSONObject order = a.order(c, "wx");
            String prepayId = "wx" + order.getString("order_no");
            order.put("prepay_id", prepayId);
            JSONObject data = new JSONObject();
            data.put("prepay_id", prepayId);
            data.put("mweb_url", c.base() + "web/wxpay?prepay_id=" + prepayId);
            data.put("referer", c.base());
            return data;
        });
        api.route("v2/pay4/alipay_unsign4", c -> {
            JSONObject me = c.me();
            if (me.getIntValue("isSubscriberMonth") != 1) throw new ApiServer.ApiError(1, "您未开通自动续费");
            me.put("isSubscriberMonth", 0);
            c.msg = "已关闭自动续费";
            return null;
        });
        api.route("go/order/alipay/sign", c -> {
            JSONObject me = c.me();
            if (me.getIntValue("vip") > 0 || me.getIntValue("is_free_subscribe") == 1) {
                throw new ApiServer.ApiError(1, "您已领取过试用");
            }
            JSONObject sign = new JSONObject();
            sign.put("uid", me.getString("uid"));
            sign.put("sub_type", c.getInt("sub_type", 0));
            sign.put("agreement_no", "A" + System.currentTimeMillis() + a.signs.size());
            a.signs.add(sign);
            String params = "personal_product_code=CYCLE_PAY_AUTH_P&sign_scene=INDUSTRY|DIGITAL_MEDIA&external_agreement_no="
                    + sign.getString("agreement_no");
            return "alipays://platformapi/startapp?appId=60000157&sign_params=" + URLEncoder.encode(params, StandardCharsets.UTF_8);
        });
        api.route("v2/user/use_recommend", c -> {
            JSONObject me = c.me();
            int count = me.getIntValue("recommend_count");
            if (count <= 0) throw new ApiServer.ApiError(1, "当前无剩余次数，请先购买");
            long now = System.currentTimeMillis() / 1000;
            long end = Math.max(now, me.getLongValue("recommend_end")) + a.exposureSeconds;
            me.put("recommend_count", count - 1);
            me.put("recommend_end", end);
            c.msg = "曝光已开始";
            JSONObject data = new JSONObject();
            data.put("end_time", end);
            return data;
        });
        return a;
    }

    private static boolean isRenewing(JSONObject goods) {
        int type = goods.getIntValue("vip_type");
        return type == 1 || type == 3;
    }

    private JSONObject ways() {
        JSONObject data = new JSONObject();
        data.put("is_wechat_pay", wechatPay ? 1 : 0);
        data.put("is_alipay", alipay ? 1 : 0);
        return data;
    }

    /** The auth page: tiers, how many joined, and users of the other gender (or their photos). */
    private Object baseVipInfo(ApiServer.Call c) {
        JSONObject me = c.me();
        JSONObject data = ways();
        String[] keys = {"one", "two", "three"};
        for (int i = 0; i < keys.length && i < authGoods.size(); i++) {
            data.put(keys[i], authGoods.getJSONObject(i));
        }
        int joined = 0;
        JSONArray users = new JSONArray();
        JSONArray backgrounds = new JSONArray();
        for (JSONObject u : api.store.users.values()) {
            if (u.getIntValue("base_vip") > 0) joined++;
        }
        for (JSONObject u : api.store.others(me.getString("uid"))) {
            if (u.getIntValue("gender") == me.getIntValue("gender")) continue;
            JSONObject user = new JSONObject();
            user.put("head_url", u.getString("head_url"));
            user.put("nickname", u.getString("nickname"));
            user.put("age", u.getString("age"));
            user.put("province", u.getString("province"));
            user.put("city", u.getString("city"));
            user.put("content", u.getString("about_me"));
            users.add(user);
            if (u.getString("head_url") != null && !u.getString("head_url").isEmpty()) backgrounds.add(u.getString("head_url"));
        }
        data.put("join_count", joined);
        data.put("users", users);
        data.put("backgrounds", backgrounds);
        return data;
    }

    /** A new unpaid order for goods the app names by id. */
    private JSONObject order(ApiServer.Call c, String way) {
        JSONObject me = c.me();
        int id = c.getInt("id", 0);
        JSONObject goods = null;
        String subject = null;
        for (Object[] catalogue : new Object[][]{{svipGoods, "SVIP会员"}, {authGoods, "认证会员"}, {exposureGoods, "超级曝光"}}) {
            for (Object o : (JSONArray) catalogue[0]) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    goods = (JSONObject) o;
                    subject = catalogue[1] + (goods.containsKey("name") ? goods.getString("name") : goods.getIntValue("num") + "次");
                }
            }
        }
        if (goods == null) throw new ApiServer.ApiError(1, "商品不存在");
        if (!("alipay".equals(way) ? alipay : wechatPay)) throw new ApiServer.ApiError(1, "暂不支持该支付方式");
        JSONObject order = new JSONObject();
        order.put("order_no", String.format("%s%06d", way.equals("wx") ? "W" : "A", nextOrder++));
        order.put("uid", me.getString("uid"));
        order.put("goods_id", id);
        order.put("subject", subject);
        order.put("money", goods.getIntValue("money"));
        order.put("from", c.getInt("from", 0));
        order.put("type2", c.getInt("type2", 0));
        order.put("way", way);
        order.put("status", "unpaid");
        orders.put(order.getString("order_no"), order);
        return order;
    }
}
