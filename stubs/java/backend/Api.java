// Stand-in for the app's backend: the JSON answers, each computed from the state and the request.
package backend;

import static backend.BackendServer.json;

import backend.BackendServer.Body;
import backend.BackendServer.Refuse;
import backend.State.Address;
import backend.State.City;
import backend.State.Item;
import backend.State.Order;
import backend.State.Product;
import backend.State.Recharge;
import backend.State.Room;
import backend.State.Sale;
import backend.State.Store;
import backend.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Api {

    private static final Random RANDOM = new Random();
    private final State s;
    private final Map<String, String> p;

    Api(State s, Map<String, String> p) {
        this.s = s;
        this.p = p;
    }

    private String str(String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private int num(String name, int def) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new Date());
    }

    private String nextNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++s.seq);
    }

    private User user(String id) {
        User u = s.user(id);
        if (u == null) {
            throw new Refuse("用户不存在");
        }
        return u;
    }

    private User registered(String mobile) {
        User u = s.mobile(mobile);
        if (u == null) {
            throw new Refuse("该手机号未注册");
        }
        return u;
    }

    private void checkCode(String mobile, String type, String code) {
        if (code.isEmpty()) {
            throw new Refuse("请输入验证码");
        }
        if (!code.equals(s.sms.get(mobile)) || !type.equals(s.smsType.get(mobile))) {
            throw new Refuse("验证码错误");
        }
        s.sms.remove(mobile);
        s.smsType.remove(mobile);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- users

    Body login() {
        String mobile = str("user_mobile");
        String psw = str("user_psw");
        if (mobile.isEmpty() || psw.isEmpty()) {
            throw new Refuse("请输入手机号和密码");
        }
        User u = registered(mobile);
        if (!u.Password.equals(psw)) {
            throw new Refuse("密码错误");
        }
        u.LastLoginTime = now();
        return json("欢迎回来，" + u.NickName, u);
    }

    Body smsCode() {
        String mobile = str("user_mobile");
        String type = str("MessageType").isEmpty() ? "R" : str("MessageType");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refuse("手机号格式不正确");
        }
        if (type.equals("R") && s.mobile(mobile) != null) {
            throw new Refuse("该手机号已注册");
        }
        if (!type.equals("R")) {
            registered(mobile);
        }
        BackendServer.sms(s, mobile, type, String.format("%06d", RANDOM.nextInt(1000000)));
        return json("验证码已发送", null);
    }

    Body register() {
        String mobile = str("user_mobile");
        String psw = str("user_psw");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refuse("手机号格式不正确");
        }
        if (s.mobile(mobile) != null) {
            throw new Refuse("该手机号已注册");
        }
        checkCode(mobile, "R", str("verfyCode"));
        if (psw.length() < 6 || psw.length() > 18) {
            throw new Refuse("密码需要6-18位");
        }
        User u = new User();
        for (User o : s.users) {
            u.ID = Math.max(u.ID, o.ID);
        }
        u.ID++;
        u.PhoneNumber = mobile;
        u.NickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
        u.Password = psw;
        u.TypeName = "会员";
        u.LevelName = "普通会员";
        u.RecommendationCode = "BR" + (100000 + u.ID);
        User parent = s.user(str("parentid"));
        if (parent == null) {
            for (User o : s.users) {
                if (o.RecommendationCode.equals(str("user_code"))) {
                    parent = o;
                }
            }
        }
        if (parent != null) {
            u.ParentId = parent.ID;
        }
        s.users.add(u);
        return json("注册成功", null);
    }

    Body userInfo() {
        return json("", user(str("user_id")));
    }

    Body portrait() {
        User u = user(str("id"));
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(str("img"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) {
            throw new Refuse("图片不能为空");
        }
        String path = "/Upload/Head/" + u.ID + "_" + (++s.seq) + ".jpg";
        s.files.put(path, img);
        u.HeadImgUrl = path;
        return json("修改成功", map("HeadImgUrl", path));
    }

    Body payPassword() {
        User u = registered(str("user_mobile"));
        String pass = str("paypass");
        if (!pass.matches("\\d{6}")) {
            throw new Refuse("支付密码需为6位数字");
        }
        checkCode(u.PhoneNumber, "P", str("verfyCode"));
        u.PayPassword = pass;
        u.IsPass = "1";
        return json("设置成功", null);
    }

    Body findPassword() {
        User u = registered(str("user_mobile"));
        String psw = str("user_psw");
        if (psw.length() < 6 || psw.length() > 18) {
            throw new Refuse("密码需要6-18位");
        }
        checkCode(u.PhoneNumber, "P", str("verfyCode"));
        u.Password = psw;
        return json("密码已重置，请重新登录", null);
    }

    Body nickName() {
        User u = user(str("id"));
        if (str("nickname").isEmpty()) {
            throw new Refuse("昵称不能为空");
        }
        u.NickName = str("nickname");
        return json("修改成功", null);
    }

    Body rechargeMoney() {
        return json("", map("MinMoney", s.MinMoney, "MaxMoney", s.MaxMoney));
    }

    /** The members under this store owner, each with the total of their paid orders. */
    Body achievement() {
        User owner = user(str("userid"));
        List<Object> list = new ArrayList<>();
        for (User m : s.users) {
            if (m.ParentId == owner.ID) {
                double total = 0;
                for (Order o : s.orders) {
                    if (o.UserId == m.ID && !o.OrderStatus.equals("1") && o.OrderType != 3) {
                        total += o.TotalPrice;
                    }
                }
                list.add(map("Id", m.ID, "NickName", m.NickName, "TotalPrice", String.valueOf(money(total))));
            }
        }
        return json("", list);
    }

    Body achievementOther() {
        User m = user(str("userid"));
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders) {
            if (o.UserId == m.ID && !o.OrderStatus.equals("1") && o.OrderType != 3) {
                list.add(0, o);
            }
        }
        return json("", list);
    }

    // ---- common

    Body version() {
        return json("", s.version);
    }

    Body cities() {
        int parent = num("parentid", 0);
        List<City> list = new ArrayList<>();
        for (City c : s.cities) {
            if (c.ParentId == parent) {
                list.add(c);
            }
        }
        return json("", list);
    }

    Body banners() {
        int type = num("type", 0);
        List<Object> list = new ArrayList<>();
        for (State.Banner b : s.banners) {
            if (b.Type == type) {
                list.add(b);
            }
        }
        return json("", list);
    }

    Body news() {
        return json("", s.news);
    }

    Body notices() {
        return json("", page(s.notices, num("page", 1), num("pageSize", 20)));
    }

    // ---- live

    Body liveSwitch() {
        return json("", map("LiveSwitch", s.LiveSwitch));
    }

    /** Live rooms first, then the recorded ones. */
    Body rooms() {
        List<Room> list = new ArrayList<>(s.rooms);
        Collections.sort(list, new Comparator<Room>() {
            @Override
            public int compare(Room a, Room b) {
                return b.Live - a.Live;
            }
        });
        return json("", list);
    }

    /** Joining a room takes its price from the video balance. */
    Body joinRoom() {
        User u = user(str("userid"));
        Room room = null;
        for (Room r : s.rooms) {
            if (r.HomeId.equals(str("homeid"))) {
                room = r;
            }
        }
        if (room == null) {
            throw new Refuse("直播间不存在");
        }
        if (u.VideoBalance < room.Price) {
            throw new Refuse("视频余额不足，请充值");
        }
        u.VideoBalance -= room.Price;
        room.ViewNum++;
        return json("进入直播间", u);
    }

    /** The list the live SDK's list manager reads: type 1 live rooms, type 2 recordings. */
    Body liveList() {
        int type = num("type", 1);
        List<Object> list = new ArrayList<>();
        for (Room r : s.rooms) {
            if ((type == 1) == (r.Live == 1)) {
                User owner = s.user(String.valueOf(r.UserId));
                Store store = null;
                for (Store st : s.stores) {
                    if (owner != null && st.Id == owner.StoreId) {
                        store = st;
                    }
                }
                list.add(map("userid", owner == null ? "" : "zb" + owner.PhoneNumber, "groupid", r.HomeId,
                        "type", r.Live == 1 ? 1 : 2, "viewercount", r.ViewNum, "likecount", r.LikeCount,
                        "title", r.Title, "playurl", r.PlayUrl, "hls_play_url", r.PlayUrl.replaceAll("\\.\\w+$", ".m3u8"),
                        "fileid", r.FileId, "timestamp", r.Timestamp,
                        "userinfo", map("nickname", owner == null ? "" : owner.NickName, "headpic", owner == null ? "" : owner.HeadImgUrl,
                                "frontcover", r.ImgUrl, "location", store == null ? "" : store.Address)));
            }
        }
        return json("", list);
    }

    // ---- products

    Body series() {
        int brand = num("id", 0);
        List<Object> list = new ArrayList<>();
        for (State.Series x : s.series) {
            if (x.Brand == brand) {
                list.add(x);
            }
        }
        return json("", list);
    }

    Body products() {
        int series = num("series", 0);
        List<Product> list = new ArrayList<>();
        for (Product x : s.products) {
            if (x.Series == series) {
                list.add(x);
            }
        }
        return json("", list);
    }

    Body points() {
        return json("", page(s.points, num("page", 1), 10));
    }

    Body sales() {
        return json("", page(s.sales, num("page", 1), 10));
    }

    // ---- orders

    Body orders() {
        User u = user(str("userid"));
        String statu = str("statu");
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders) {
            boolean match = statu.isEmpty() || statu.equals("0") || o.OrderStatus.equals(statu)
                    || statu.equals("6") && o.OrderStatus.equals("7");
            if (o.UserId == u.ID && match) {
                list.add(0, o);
            }
        }
        return json("", page(list, num("page", 1), 10));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int integer(JsonObject o, String key) {
        try {
            return Integer.parseInt(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject data() {
        try {
            return JsonParser.parseString(str("data")).getAsJsonObject();
        } catch (Exception e) {
            throw new Refuse("订单数据错误");
        }
    }

    private static JsonArray items(JsonObject d) {
        JsonElement e = d.get("ItemList");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Checkout: status 1 (unpaid); a points order is paid from points at once. */
    Body createOrder() {
        JsonObject d = data();
        User u = s.user(text(d, "UserId"));
        if (u == null) {
            throw new Refuse("请先登录");
        }
        Address addr = null;
        for (Address a : s.addresses) {
            if (a.UserId == u.ID && (a.ID.equals(text(d, "RecevieId")) || addr == null && a.Acquiesec.equals("1"))) {
                addr = a;
            }
        }
        if (addr == null) {
            throw new Refuse("请选择收货地址");
        }
        Order o = new Order();
        o.OrderType = integer(d, "OrderType") == 0 ? 1 : integer(d, "OrderType");
        Sale sale = null;
        if (o.OrderType == 2) {
            for (Sale x : s.sales) {
                if (String.valueOf(x.ID).equals(text(d, "ActivityId"))) {
                    sale = x;
                }
            }
            if (sale == null) {
                throw new Refuse("活动不存在");
            }
        }
        o.OrderNo = nextNo();
        int count = 0;
        int saleCount = 0;
        double total = 0;
        for (JsonElement e : items(d)) {
            JsonObject i = e.getAsJsonObject();
            Product x = s.product(integer(i, "Id"));
            if (x == null) {
                throw new Refuse("商品不存在");
            }
            int n = integer(i, "Count");
            if (n <= 0) {
                continue;
            }
            Item it = new Item();
            it.Id = x.Id;
            it.ItemOrderno = o.OrderNo;
            it.Name = x.Name;
            it.ImgS = x.PicS.isEmpty() ? x.PicB : x.PicS;
            it.Count = n;
            it.Price = x.Price;
            it.Brand = x.Brand;
            it.BarCode = x.BarCode;
            it.StoreCount = x.StoreCount;
            it.Integral = (int) x.Integral;
            it.Description = x.Description;
            if (sale != null && contains(sale.Gifts, x.Id)) {
                it.Price = 0;
            } else if (saleCount == 0) {
                saleCount = n;
            }
            total += o.OrderType == 3 ? it.Integral * n : it.Price * n;
            count += n;
            o.ItemList.add(it);
        }
        if (o.ItemList.isEmpty()) {
            throw new Refuse("请选择商品");
        }
        if (sale != null) {
            total = sale.Price * saleCount;
            o.ActivityId = String.valueOf(sale.ID);
        }
        for (Order x : s.orders) {
            o.Id = Math.max(o.Id, x.Id);
        }
        o.Id++;
        o.UserId = u.ID;
        o.UserLevel = u.UserLevel;
        o.RecevieId = Integer.parseInt(addr.ID);
        o.Consignee = addr.user_name;
        o.Phone = addr.phone;
        o.Address = addr.province_name + addr.city_name + addr.area_name + addr.Receivplace;
        o.PhoneNumber = u.PhoneNumber;
        o.TotalPrice = money(total);
        o.Remark = text(d, "Remark");
        o.PayAcount = String.valueOf(count);
        o.GenTime = now();
        if (o.OrderType == 3) {
            if (u.Integral < total) {
                throw new Refuse("积分不足");
            }
            u.Integral -= (int) total;
            o.OrderStatus = "2";
            o.PayType = 5;
            o.PayTime = o.GenTime;
        }
        s.orders.add(o);
        return json("下单成功", payData(o.OrderNo, o.GenTime, o.TotalPrice, o.Remark));
    }

    private static boolean contains(int[] ids, int id) {
        for (int x : ids) {
            if (x == id) {
                return true;
            }
        }
        return false;
    }

    /** OrderSucessBackBean.Data; the Alipay and WeChat fields are what their stand-ins get. */
    private static Map<String, Object> payData(String no, String date, double total, String remark) {
        return map("OrderNO", no, "OrderDate", date, "TotalPrice", total, "Remark", remark,
                "SignStr", "out_trade_no=" + no + "&total_amount=" + total, "AppId", "", "PartnerId", "",
                "Prepayid", "prepay" + no, "Noncestr", Long.toHexString(RANDOM.nextLong()),
                "Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    Body balancePay() {
        Order o = s.order(str("orderno"));
        if (o == null) {
            throw new Refuse("订单不存在");
        }
        if (!o.OrderStatus.equals("1")) {
            throw new Refuse("订单已支付");
        }
        User u = user(String.valueOf(o.UserId));
        if (u.PayPassword.isEmpty()) {
            throw new Refuse("请先设置支付密码");
        }
        if (!u.PayPassword.equals(str("paypass"))) {
            throw new Refuse("支付密码错误");
        }
        if (u.Balance < o.TotalPrice) {
            throw new Refuse("余额不足");
        }
        u.Balance = money(u.Balance - o.TotalPrice);
        o.OrderStatus = "2";
        o.PayType = 4;
        o.PayTime = now();
        return json("支付成功", null);
    }

    /** A return request: the order goes to status 7. */
    Body returnOrder() {
        JsonObject d = data();
        Order o = s.order(text(d, "Orderno"));
        if (o == null) {
            throw new Refuse("订单不存在");
        }
        if (!o.OrderStatus.equals("3") && !o.OrderStatus.equals("5")) {
            throw new Refuse("该订单不能申请退货");
        }
        JsonArray list = items(d);
        if (list.size() == 0) {
            throw new Refuse("选择退换货商品！");
        }
        for (JsonElement e : list) {
            JsonObject i = e.getAsJsonObject();
            for (Item it : o.ItemList) {
                if (it.Id == integer(i, "Id")) {
                    int n = integer(i, "ReturnCount");
                    it.ReturnCount = n > 0 && n <= it.Count ? n : it.Count;
                }
            }
        }
        o.ReturnType = integer(d, "ReturnType");
        o.ReturnRemakes = text(d, "ReturnRemakes");
        o.OrderStatus = "7";
        o.AuditRemakes = "退货申请已提交，等待审核";
        return json("申请成功", null);
    }

    /** The waybill of goods sent back for an approved return (status 6). */
    Body returnWaybill() {
        Order o = s.order(str("orderno"));
        if (o == null) {
            throw new Refuse("订单不存在");
        }
        if (!o.OrderStatus.equals("6")) {
            throw new Refuse("该订单无需填写运单号");
        }
        if (str("expressno").isEmpty()) {
            throw new Refuse("输入运单号");
        }
        o.ReturnExpressNo = str("expressno");
        o.AuditRemakes = "退货运单号：" + o.ReturnExpressNo;
        return json("提交成功", null);
    }

    Body recharge() {
        User u = user(str("userid"));
        int money = num("money", 0);
        if (money < s.MinMoney || money > s.MaxMoney) {
            throw new Refuse("充值金额需在" + s.MinMoney + "-" + s.MaxMoney + "元之间");
        }
        int type = num("paytype", 0);
        if (type != 1 && type != 2) {
            throw new Refuse("请选择支付方式");
        }
        Recharge r = new Recharge();
        r.OrderNo = "CZ" + nextNo();
        r.UserId = u.ID;
        r.Money = money;
        r.PayType = type;
        r.GenTime = now();
        s.recharges.add(r);
        return json("", payData(r.OrderNo, r.GenTime, money, ""));
    }

    Body orderStatus() {
        Order o = s.order(str("orderno"));
        if (o == null) {
            throw new Refuse("订单不存在");
        }
        if (o.OrderStatus.equals("1")) {
            throw new Refuse("订单未支付");
        }
        return json("支付成功", null);
    }

    /** A paid recharge credits the balance once. */
    Body rechargeStatus() {
        Recharge r = s.recharge(str("orderno"));
        if (r == null) {
            throw new Refuse("订单不存在");
        }
        if (!r.Paid) {
            throw new Refuse("订单未支付");
        }
        if (!r.Credited) {
            User u = user(String.valueOf(r.UserId));
            u.Balance = money(u.Balance + r.Money);
            r.Credited = true;
        }
        return json("充值成功", null);
    }

    // ---- addresses

    Body addresses() {
        User u = user(str("userid"));
        List<Address> list = new ArrayList<>();
        for (Address a : s.addresses) {
            if (a.UserId == u.ID) {
                list.add(a);
            }
        }
        return json("", list);
    }

    private Address address(String id) {
        for (Address a : s.addresses) {
            if (a.ID.equals(id)) {
                return a;
            }
        }
        throw new Refuse("地址不存在");
    }

    private String cityName(int id) {
        for (City c : s.cities) {
            if (c.Id == id) {
                return c.ShortName;
            }
        }
        return "";
    }

    private void setDefault(Address a) {
        for (Address x : s.addresses) {
            if (x.UserId == a.UserId) {
                x.Acquiesec = x == a ? "1" : "0";
            }
        }
    }

    Body saveAddress() {
        User u = user(str("userid"));
        if (str("user_name").isEmpty()) {
            throw new Refuse("请输入收货人");
        }
        if (str("phone").isEmpty()) {
            throw new Refuse("请输入手机号");
        }
        if (num("area_id", 0) == 0 && str("area_name").isEmpty()) {
            throw new Refuse("请选择省市区");
        }
        if (str("Receivplace").isEmpty()) {
            throw new Refuse("请输入详细地址");
        }
        Address a;
        if (str("id").isEmpty() || str("id").equals("0")) {
            a = new Address();
            a.ID = String.valueOf(++s.seq);
            a.UserId = u.ID;
            s.addresses.add(a);
        } else {
            a = address(str("id"));
        }
        a.user_name = str("user_name");
        a.phone = str("phone");
        a.province_id = num("province_id", 0);
        a.city_id = num("city_id", 0);
        a.area_id = num("area_id", 0);
        a.province_name = str("province_name").isEmpty() ? cityName(a.province_id) : str("province_name");
        a.city_name = str("city_name").isEmpty() ? cityName(a.city_id) : str("city_name");
        a.area_name = str("area_name").isEmpty() ? cityName(a.area_id) : str("area_name");
        a.Receivplace = str("Receivplace");
        boolean hasDefault = false;
        for (Address x : s.addresses) {
            hasDefault |= x.UserId == u.ID && x.Acquiesec.equals("1");
        }
        if (!hasDefault || str("Acquiesec").equals("1")) {
            setDefault(a);
        }
        return json("保存成功", null);
    }

    Body deleteAddress() {
        Address a = address(str("id"));
        s.addresses.remove(a);
        if (a.Acquiesec.equals("1")) {
            for (Address x : s.addresses) {
                if (x.UserId == a.UserId) {
                    setDefault(x);
                    break;
                }
            }
        }
        return json("删除成功", null);
    }

    Body defaultAddress() {
        setDefault(address(str("id")));
        return json("设置成功", null);
    }

    // ---- stores

    Body storeList() {
        return json("", Pages.near(s, str("lat"), str("lng")));
    }

    Body complaint() {
        User u = user(str("userid"));
        Store store = Pages.store(s, num("storeid", 0));
        if (store == null) {
            throw new Refuse("门店不存在");
        }
        if (str("content").isEmpty()) {
            throw new Refuse("请输入投诉内容");
        }
        State.Complaint c = new State.Complaint();
        c.StoreId = store.Id;
        c.UserId = u.ID;
        c.Content = str("content");
        c.GenTime = now();
        s.complaints.add(c);
        return json("投诉成功，我们会尽快处理", null);
    }
}
