// Stand-in for the app's backend: its state in memory, seeded from /backend.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field names are the JSON keys the app's beans read. Transient fields are kept from the seed but
 * never sent in a reply.
 */
public class State {

    /** Reads every field, transient ones included. */
    static final Gson SEED = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

    public List<User> users = new ArrayList<>();
    public List<Series> series = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** 积分商品 */
    public List<Product> points = new ArrayList<>();
    public List<Sale> sales = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<News> notices = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Room> rooms = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Recharge> recharges = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();
    public Version version = new Version();
    public Company company = new Company();
    public int LiveSwitch;
    public int MinMoney;
    public int MaxMoney;
    /** Last SMS code sent per mobile, and its type (R, P or W). */
    public Map<String, String> sms = new HashMap<>();
    public Map<String, String> smsType = new HashMap<>();
    /** Uploaded head pictures by path. */
    public Map<String, byte[]> files = new HashMap<>();
    public int seq = 1000;

    static State load() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)) {
            State s = SEED.fromJson(r, State.class);
            for (User u : s.users) {
                u.IsPass = u.PayPassword.isEmpty() ? "0" : "1";
            }
            for (Sale sale : s.sales) {
                for (int id : sale.Goods) {
                    sale.GoodsList.add(s.product(id));
                }
                for (int id : sale.Gifts) {
                    Product gift = SEED.fromJson(SEED.toJson(s.product(id)), Product.class);
                    gift.Price = 0;
                    sale.GiftList.add(gift);
                }
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend.json", e);
        }
    }

    public User user(String id) {
        for (User u : users) {
            if (String.valueOf(u.ID).equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User mobile(String mobile) {
        for (User u : users) {
            if (u.PhoneNumber.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** An ordered product or a points item by id. */
    public Product product(int id) {
        for (Product p : products) {
            if (p.Id == id) {
                return p;
            }
        }
        for (Product p : points) {
            if (p.Id == id) {
                return p;
            }
        }
        return null;
    }

    public Order order(String orderNo) {
        for (Order o : orders) {
            if (o.OrderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    public Recharge recharge(String orderNo) {
        for (Recharge r : recharges) {
            if (r.OrderNo.equals(orderNo)) {
                return r;
            }
        }
        return null;
    }

    public static class User {
        public int ID;
        public String PhoneNumber = "";
        public String NickName = "";
        public int Type;
        public String TypeName = "";
        public int UserLevel;
        public String LevelName = "";
        public int UserDiscountType;
        public double TiChengRate;
        /** "1" once a pay password is set (PayPassword), else "0" */
        public String IsPass = "0";
        public String LastLoginTime = "";
        public String CardId = "";
        public String HeadImgUrl = "";
        public String HeadImgFrame = "";
        public int Brandsid;
        public String RecommendationCode = "";
        public int StoreId;
        public int IncreaseRole;
        public String Fixedamount = "0";
        public String IncreaseUnit = "";
        public int IsLive;
        public double Balance;
        public int VideoBalance;
        public int Integral;
        public transient String Password = "";
        public transient String PayPassword = "";
        /** 推荐人 (the store owner the member belongs to) */
        public transient int ParentId;
    }

    public static class Series {
        public int series_id;
        public String Title = "";
        public transient int Brand;
    }

    /** Shaped as ProductBaseBean. */
    public static class Product {
        public int Id;
        public String Number = "";
        public int MinOrderNumber = 1;
        public String BarCode = "";
        public String Name = "";
        public String PicB = "";
        public String PicS = "";
        public double Price;
        public double VipPrice;
        public double ActivityPrice;
        public String Bref = "";
        public String Brand = "";
        public int Series;
        public int StoreCount;
        public double Integral;
        public int Status = 1;
        public String Description = "";
        public String GenTime = "";
    }

    public static class Sale {
        public int ID;
        public String Title = "";
        public String Pic = "";
        public double Price;
        public List<Product> GoodsList = new ArrayList<>();
        public List<Product> GiftList = new ArrayList<>();
        public transient String Description = "";
        public transient int[] Goods = {};
        public transient int[] Gifts = {};
    }

    public static class Banner {
        public String Title = "";
        public String ImgUrl = "";
        public String Url = "";
        public transient int Type;
    }

    /** A news item or a notice. */
    public static class News {
        public int Id;
        public String Title = "";
        public String Content = "";
        public String GenTime = "";
    }

    public static class Store {
        public int Id;
        public String Name = "";
        public String Address = "";
        public String StoreImg = "";
        /** "lng,lat" */
        public String Location = "";
        public String Phone = "";
        public transient String Intro = "";
    }

    public static class Room {
        public String HomeId = "";
        public String Title = "";
        public int Price;
        public int ViewNum;
        public String ImgUrl = "";
        /** 1 live now, 0 recorded */
        public transient int Live;
        public transient int UserId;
        public transient String PlayUrl = "";
        public transient String FileId = "";
        public transient int LikeCount;
        public transient long Timestamp;
    }

    public static class City {
        public int Id;
        public String ShortName = "";
        public transient int ParentId;
    }

    /** Shaped as AddressBean.Data. */
    public static class Address {
        public String ID = "";
        public String user_name = "";
        public String phone = "";
        public int province_id;
        public String province_name = "";
        public int city_id;
        public String city_name = "";
        public int area_id;
        public String area_name = "";
        public String Receivplace = "";
        /** "1" default */
        public String Acquiesec = "0";
        public transient int UserId;
    }

    /** Shaped as OrderBean.Data. OrderStatus: 1 unpaid, 2 to ship, 3 shipped, 5 done, 6 refund, 7 return requested. */
    public static class Order {
        public int Id;
        public String OrderNo = "";
        public String OrderStatus = "1";
        /** 1 goods, 2 sale, 3 points */
        public int OrderType = 1;
        /** 1 Alipay, 2 WeChat, 4 balance, 5 points, 0 unpaid */
        public int PayType;
        public int UserId;
        public int RecevieId;
        public String Consignee = "";
        public String Address = "";
        public String Phone = "";
        public String PhoneNumber = "";
        public String ZipCode = "";
        public int ExpressType;
        public String ExpressNO = "";
        public String AuditRemakes = "";
        public double TotalPrice;
        public String Remark = "";
        public int UserLevel;
        public String OrderLogsList = "[]";
        public String PayAcount = "";
        public String PayTime = "";
        public String GenTime = "";
        public List<Item> ItemList = new ArrayList<>();
        public transient String ActivityId = "";
        public transient int ReturnType;
        public transient String ReturnRemakes = "";
        /** 退货运单号 */
        public transient String ReturnExpressNo = "";
    }

    /** Shaped as OrderListBean. */
    public static class Item {
        public int Id;
        public String ItemOrderno = "";
        public String Name = "";
        public String ImgS = "";
        public int Count;
        public double Price;
        public int PId;
        public String BarCode = "";
        public String Brand = "";
        public int StoreCount;
        public int Integral;
        public String Description = "";
        public int ReturnCount;
    }

    public static class Recharge {
        public String OrderNo = "";
        public int UserId;
        public int Money;
        public int PayType;
        public String GenTime = "";
        /** Set by a test: billing is not rebuilt. */
        public boolean Paid;
        public boolean Credited;
    }

    public static class Complaint {
        public int StoreId;
        public int UserId;
        public String Content = "";
        public String GenTime = "";
    }

    public static class Version {
        public double Version;
        public String Downloadurl = "";
        public transient String Text = "";
    }

    public static class Company {
        public String Name = "";
        public String Intro = "";
        public String Phone = "";
        public String Address = "";
        public String About = "";
    }
}
