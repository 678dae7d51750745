// Stand-in for the app's backend: the pages its WebViews show and the files it serves, built from the state.
package backend;

import backend.BackendServer.Body;
import backend.State.Order;
import backend.State.Product;
import backend.State.Sale;
import backend.State.Store;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Pages {

    private static Body html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Body("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String p(String label, Object value) {
        return "<p>" + esc(label) + esc(String.valueOf(value)) + "</p>";
    }

    private static int id(Map<String, String> p) {
        try {
            return Integer.parseInt(p.get("id").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** An uploaded head picture, or a plain square for any other image path. */
    static Body image(State s, String path) {
        byte[] b = s.files.get(path);
        if (b != null) {
            return new Body("image/jpeg", b);
        }
        try {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(0x80 | path.hashCode() & 0x7f7f7f).getRGB();
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Body("image/png", out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update package GetVersion names: a small file. */
    static Body apk(State s) {
        // The body is 64 text lines each naming the version, sent under the Android package
        // content type; a real Android package is a ZIP archive, which this body is not.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            b.append("update ").append(s.version.Version).append('\n');
        }
        return new Body("application/vnd.android.package-archive", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Store store(State s, int id) {
        for (Store st : s.stores) {
            if (st.Id == id) {
                return st;
            }
        }
        return null;
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (Exception e) {
            return null;
        }
    }

    /** Kilometres between a lat/lng point and a store's "lng,lat". */
    private static double km(double[] from, Store st) {
        String[] loc = st.Location.split(",");
        double lat2 = Math.toRadians(Double.parseDouble(loc[1]));
        double lat1 = Math.toRadians(from[0]);
        double dl = Math.toRadians(Double.parseDouble(loc[0]) - from[1]);
        double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dl);
        return Math.acos(Math.min(1, Math.max(-1, c))) * 6371.004;
    }

    /** All stores, the nearest first when the point is known. */
    static List<Store> near(State s, String lat, String lng) {
        List<Store> list = new ArrayList<>(s.stores);
        final double[] from = point(lat, lng);
        if (from != null) {
            Collections.sort(list, new Comparator<Store>() {
                @Override
                public int compare(Store a, Store b) {
                    return Double.compare(km(from, a), km(from, b));
                }
            });
        }
        return list;
    }

    /** One store's page, or (id 0) the stores near lat/lng. */
    static Body store(State s, Map<String, String> p) {
        double[] from = point(p.get("lat"), p.get("lng"));
        Store st = store(s, id(p));
        if (st == null) {
            StringBuilder b = new StringBuilder();
            for (Store x : near(s, p.get("lat"), p.get("lng"))) {
                b.append("<p><a href=\"/Stores/StoreInfo?id=").append(x.Id).append("\">").append(esc(x.Name)).append("</a> ")
                        .append(esc(x.Address)).append(from == null ? "" : String.format(" %.2fkm", km(from, x))).append("</p>");
            }
            return html("附近门店", b.toString());
        }
        return html(st.Name, "<img src=\"" + esc(st.StoreImg) + "\" width=\"100%\">" + p("地址：", st.Address)
                + "<p>电话：<a href=\"tel://" + esc(st.Phone) + "\">" + esc(st.Phone) + "</a></p>"
                + (from == null ? "" : p("距离：", String.format("%.2fkm", km(from, st)))) + p("", st.Intro));
    }

    static Body product(State s, Map<String, String> p) {
        Product x = s.product(id(p));
        if (x == null) {
            return html("商品不存在", "");
        }
        boolean points = s.points.contains(x);
        return html(x.Name, "<img src=\"" + esc(x.PicB) + "\" width=\"100%\">"
                + (points ? p("所需积分：", (int) x.Integral) : p("价格：￥", x.Price))
                + p("库存：", x.StoreCount) + "<div>" + x.Description + "</div>");
    }

    static Body sale(State s, Map<String, String> p) {
        Sale sale = null;
        for (Sale x : s.sales) {
            if (x.ID == id(p)) {
                sale = x;
            }
        }
        if (sale == null) {
            return html("活动不存在", "");
        }
        StringBuilder b = new StringBuilder("<img src=\"" + esc(sale.Pic) + "\" width=\"100%\">" + p("活动价：￥", sale.Price)
                + p("", sale.Description) + "<h4>商品</h4>");
        for (Product x : sale.GoodsList) {
            b.append(p(x.Name + " ￥", x.Price));
        }
        b.append("<h4>赠品</h4>");
        for (Product x : sale.GiftList) {
            b.append(p("", x.Name));
        }
        return html(sale.Title, b.toString());
    }

    /** The order's delivery, step by step from its state. */
    static Body express(State s, Map<String, String> p) {
        Order o = s.order(p.get("orderno") == null ? "" : p.get("orderno"));
        if (o == null) {
            return html("物流信息", p("", "订单不存在"));
        }
        StringBuilder b = new StringBuilder(p("订单编号：", o.OrderNo) + p("运单号：", o.ExpressNO.isEmpty() ? "暂无" : o.ExpressNO)
                + p("收货人：", o.Consignee + " " + o.Phone) + p("收货地址：", o.Address) + "<ul>");
        b.append("<li>").append(esc(o.GenTime)).append(" 订单已提交</li>");
        if (!o.OrderStatus.equals("1")) {
            b.append("<li>").append(esc(o.PayTime)).append(" 订单已付款，等待发货</li>");
        }
        if (!o.ExpressNO.isEmpty()) {
            b.append("<li>商品已发货，运单号 ").append(esc(o.ExpressNO)).append("</li>");
        }
        if (o.OrderStatus.equals("5")) {
            b.append("<li>已签收，订单完成</li>");
        }
        return html("物流信息", b.append("</ul>").toString());
    }

    static Body versionText(State s) {
        return html("版本 " + s.version.Version, "<div>" + s.version.Text + "</div>");
    }

    static Body company(State s) {
        return html(s.company.Name, "<div>" + s.company.Intro + "</div>");
    }

    static Body linkUs(State s) {
        return html("联系我们", p("", s.company.Name) + "<p>客服电话：<a href=\"tel://" + esc(s.company.Phone) + "\">"
                + esc(s.company.Phone) + "</a></p>" + p("地址：", s.company.Address));
    }

    static Body about(State s) {
        return html("关于我们", "<div>" + s.company.About + "</div>" + p("当前版本：", s.version.Version));
    }
}
