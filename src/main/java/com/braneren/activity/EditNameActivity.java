/*
 * Changes the user's nickname. onCreate prefills the input from the cached user info. The OK
 * button rejects an empty name, and otherwise save posts the user id and the new name. On success,
 * the cached user record is updated and stored back, the name is also passed to TCUserInfoMgr, and
 * the screen closes. On failure the screen stays open and shows the server's message.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.base.BaseActivity;
import com.braneren.bean.BaseBean;
import com.braneren.bean.UserBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.EditTextWithDelete;
import com.tencent.qcloud.xiaozhibo.userinfo.TCUserInfoMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithDelete et_name;
    private TextView tv_ok;
    private RelativeLayout pbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_name = (EditTextWithDelete) findViewById(R.id.et_name);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        tv_ok.setOnClickListener(this);
        // The prefill needs cached user info to exist when this screen opens.
        et_name.setText(UserUtils.getUserInfo().getNickName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtils.showToast(context, "请输入昵称");
                } else {
                    // The text is read once and passed in, so the name stored locally is exactly
                    // the one that was sent.
                    save(et_name.getText().toString());
                }
                break;
        }
    }

    private void save(final String name) {
        pbar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("id", UserUtils.getUserId());
        params.put("nickname", name);
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.service.example/Users/UpdateNickName", BaseBean.class, params, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean data) {
                pbar.setVisibility(View.GONE);
                ToastUtils.showToast(context, data.getError_msg());
                if (data.getError_code() == 0) {
                    // The local copy changes only inside the error_code 0 branch, so a name the
                    // server refused is never cached here.
                    UserBean.Data user = UserUtils.getUserInfo();
                    user.setNickName(name);
                    UserUtils.setUserInfo(user);
                    // The same name also goes to TCUserInfoMgr, after the local save and before
                    // the screen closes.
                    TCUserInfoMgr.getInstance().setUserNickName(name, null);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only hides the overlay. No local data has changed at this point.
                pbar.setVisibility(View.GONE);
            }
        }));
    }
}
