/*
 * Stand-in for the app's server (its account and ad service, and the prize-wheel game's server),
 * which cannot be had here: a small HTTP server on this machine that computes its JSON answers
 * from its own state (accounts, ads, logins, games played, records and claims). Every answer has
 * "code" 0 on success, or another code with the reason in "msg".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AppServer
{

    static final double BET = 1.0;
    static final int PAGE_SIZE = 10;
    // The wheel's prizes: level, description, product (0: nothing to claim in the app).
    static final Object[][] ITEMS = {
        { 1, "100元话费", 1 }, { 2, "50元话费", 2 }, { 3, "10元话费", 3 },
        { 11, "智能手机一部", 0 }, { 12, "1元话费", 4 }, { 0, "谢谢参与", 0 }
    };

    private final HttpServer server;
    private final Map<String, Double> balances = new HashMap<String, Double>();
    private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> ads = new HashMap<String, String>();
    private final Set<String> loggedIn = new HashSet<String>();
    private final Random random = new Random();
    private int lastRecordId;

    public AppServer(int port) throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> respond(exchange));
    }

    public void start()
    {
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    public synchronized void addAccount(String account, double balance)
    {
        balances.put(account, balance);
        records.put(account, new ArrayList<JSONObject>());
    }

    public synchronized void setAd(String channel, String ad)
    {
        ads.put(channel, ad);
    }

    /**
     * Records a game of account's that won the prize of the given level, as play does.
     */
    public synchronized JSONObject addRecord(String account, int level) throws Exception
    {
        for (Object[] item : ITEMS)
            if ((Integer)item[0] == level)
                return record(account, item);
        throw new IllegalArgumentException("no prize of level " + level);
    }

    private JSONObject record(String account, Object[] item) throws Exception
    {
        JSONObject r = new JSONObject().put("id", ++lastRecordId).put("level", item[0]).put("desc", item[1])
            .put("bet", BET).put("productid", item[2]).put("useflag", 0).put("usedate", "").put("playdate", now());
        records.get(account).add(0, r);
        return r;
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void respond(HttpExchange exchange)
    {
        try {
            Map<String, String> q = new HashMap<String, String>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            byte[] body = answer(exchange.getRequestURI().getPath(), q).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static JSONObject refuse(String msg) throws Exception
    {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    private JSONObject user(String account) throws Exception
    {
        return new JSONObject().put("account", account).put("balance", String.format("%.2f", balances.get(account)))
            .put("played", records.get(account).size());
    }

    synchronized JSONObject answer(String path, Map<String, String> q) throws Exception
    {
        String account = q.get("account");
        JSONObject ok = new JSONObject().put("code", 0);
        if (path.equals("/ad"))
            return ads.containsKey(q.get("channel")) ? ok.put("ad", ads.get(q.get("channel"))) : refuse("该渠道没有广告");
        if (!balances.containsKey(account))
            return refuse("账号不存在");
        if (path.equals("/account/balance"))
            return ok.put("balance", String.format("%.2f", balances.get(account)));
        if (path.equals("/game/login"))
        {
            loggedIn.add(account);
            return ok;
        }
        if (path.equals("/game/info"))
        {
            JSONArray items = new JSONArray();
            for (Object[] item : ITEMS)
                items.put(new JSONObject().put("level", item[0]).put("desc", item[1]));
            return ok.put("name", "幸运大转盘").put("items", items)
                .put("description", "每次转动投注" + BET + "元，转盘停下时指针所指即为所中奖项。");
        }
        if (!loggedIn.contains(account))
            return refuse("请先登录游戏");
        if (path.equals("/game/userinfo"))
            return ok.put("user", user(account));
        if (path.equals("/game/play"))
        {
            if (balances.get(account) < BET)
                return refuse("余额不足，请充值后再玩。");
            balances.put(account, balances.get(account) - BET);
            JSONObject r = record(account, ITEMS[random.nextInt(ITEMS.length)]);
            return ok.put("level", r.get("level")).put("desc", r.get("desc")).put("user", user(account));
        }
        if (path.equals("/game/records"))
        {
            List<JSONObject> list = records.get(account);
            int from = Integer.parseInt(q.get("page")) * PAGE_SIZE;
            return ok.put("records", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()))));
        }
        if (path.equals("/game/claim"))
        {
            for (JSONObject r : records.get(account))
                if (String.valueOf(r.getInt("id")).equals(q.get("id")))
                {
                    if (r.getInt("useflag") != 0 || r.getInt("productid") == 0 || !String.valueOf(r.getInt("productid")).equals(q.get("productid")))
                        return refuse("该奖品不能领取");
                    r.put("useflag", 1).put("usedate", now());
                    return ok;
                }
            return refuse("没有这条游戏记录");
        }
        return refuse("未知请求");
    }
}
