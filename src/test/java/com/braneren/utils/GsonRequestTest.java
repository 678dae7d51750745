/*
 * Checks the encoded form body and content type of one POST request. It then passes canned replies
 * through parseNetworkResponse to see which count as a success and how orders with mixed UserId
 * types parse.
 */
package com.braneren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.braneren.bean.AchievementOtherBean;
import com.braneren.bean.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The request every screen sends: params as a form body, a reply parsed into the bean even when it reports an error. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    @Test
    public void formBodyAndErrorReply() throws Exception {
        // A LinkedHashMap keeps insertion order, so the expected body can be compared as one
        // string.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_name", "张 三");
        // A null value is expected to encode as "location=" rather than drop the pair.
        params.put("location", null);
        GsonRequest<BaseBean> post = new GsonRequest<>(Request.Method.POST, "http://app.shop.example/x", BaseBean.class, params, null, null);
        // A trailing "&", if there is one, is stripped before comparing.
        assertEquals("user_name=%E5%BC%A0+%E4%B8%89&location=", new String(post.getBody(), StandardCharsets.UTF_8).replaceAll("&$", ""));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", post.getBodyContentType());
        // Given nulls, the five-argument form has no body at all, not an empty one.
        assertNull(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/x", BaseBean.class, null, null).getBody());

        Response<BaseBean> reply = post.parseNetworkResponse(new NetworkResponse(
                "{\"error_code\":1,\"error_msg\":\"密码错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8)));
        // A non-zero error_code still gives a successful response; the error shows only in the
        // bean.
        assertTrue(reply.isSuccess());
        assertEquals(1, reply.result.getError_code());
        assertEquals("密码错误", reply.result.getError_msg());
        // Text that is not JSON gives a failed response.
        assertFalse(post.parseNetworkResponse(new NetworkResponse("<html>".getBytes(StandardCharsets.UTF_8))).isSuccess());

        // A member's orders where one has no user id ("") still load.
        Response<AchievementOtherBean> orders = new GsonRequest<>(Request.Method.POST, "http://app.shop.example/x", AchievementOtherBean.class, null, null)
                .parseNetworkResponse(new NetworkResponse("{\"error_code\":0,\"data\":[{\"OrderNo\":\"1\",\"UserId\":\"\"},{\"OrderNo\":\"2\",\"UserId\":3}]}".getBytes(StandardCharsets.UTF_8)));
        assertTrue(orders.isSuccess());
        // The numeric UserId 3 reads back as the string "3".
        assertEquals("3", orders.result.getData().get(1).getUserId());
    }
}
