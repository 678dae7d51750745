/*
 * Abstract base for fragments that share one layout with a title bar, a back button, a menu button
 * and a content frame. onCreate takes the host activity as context and opens a Volley queue.
 * onCreateView inflates the shared layout, binds the bar views and then calls the subclass hooks
 * initView, initData and setClick in that order, so subclasses can use addView and findViewById
 * from those hooks onward. A back click finishes the host activity, a menu click goes to
 * setMenuClick for subclasses to override, and onDestroy stops the queue.
 */
package com.braneren.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.braneren.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Window dialogWindow;
	/**
	 * windowManager and metric are filled again on every getScreenWidth call.
	 */
	protected WindowManager windowManager;
    protected WindowManager.LayoutParams lp;
	protected DisplayMetrics metric;
	
	/**
	 * Static and not final, it holds BaseFragment's simple name rather than the subclass's, so log
	 * lines from every subclass share this tag.
	 */
	protected static String TAG = BaseFragment.class.getSimpleName();
	protected Context context;
	protected View view;
	protected LayoutInflater inflater;
    protected RelativeLayout titleLayout;
	protected ImageView back;
	protected TextView title;
	protected ImageView titleImage;
	protected TextView menu;
	protected FrameLayout baseLayout;
	protected Dialog dialog;
	protected Bundle savedInstanceState;
	public int a;
	protected Toolbar toolbar;
	/** 用来判断是否登陆 */
	protected boolean isLogin;

	protected RequestQueue queue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		// getActivity() is only non-null while the fragment is attached, and onCreate runs after
		// attachment.
		this.context = getActivity();
		this.savedInstanceState = savedInstanceState;
		inflater = LayoutInflater.from(context);
		// Each fragment instance gets its own Volley queue, built on the application context
		// rather than the activity; onDestroy stops it, so its threads end with the fragment.
		queue = Volley.newRequestQueue(BaseApplication.getContext());
		// With retaining off, a configuration change recreates the fragment, so onCreate runs
		// again and builds a new queue.
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout params on the root of layout_base are not applied by any
		// container.
		view = inflater.inflate(R.layout.layout_base, null);
		initBaseView(view);
		return view;
	}
	
	private void initBaseView(View view) {
		titleLayout = (RelativeLayout) view.findViewById(R.id.baset_title_layout);
		
		// This single dialog is reused by every showDialog call, and each call replaces its
		// content.
		dialog = new Dialog(context, R.style.dialog_fullscreen);
		back = (ImageView) view.findViewById(R.id.base_fragment_back);
		title = (TextView) view.findViewById(R.id.base_fragment_title);
		titleImage = (ImageView) view.findViewById(R.id.base_fragment_title_image);
		// The back button stays hidden until setBackImage makes it visible.
		back.setVisibility(View.GONE);
		menu = (TextView) view.findViewById(R.id.base_fragment_menu);
		baseLayout = (FrameLayout) view.findViewById(R.id.layout_base);
		// The base listeners are set before the subclass hooks run, so a subclass can replace them
		// in setClick.
		click();
		initView();
		initData();
		setClick();
	}

	/**
	 * 初始化View
	 */
	protected abstract void initView();

	/**
	 * 各种单击事件
	 */
	protected abstract void setClick();
	
	/**
	 * 数据的初始化
	 */
	protected abstract void initData();


	/**
	 * 单击事件
	 */
	private void click() {
		back.setOnClickListener(this);
		menu.setOnClickListener(this);
	}

	/**
	 * 页面跳转
	 * 
	 * @param cls
	 *            要调整的页面.
	 */
	protected void jumpTo(Class<?> cls) {
		startActivity(new Intent(context, cls));
	}
	
	protected void jumpToByLogin(Class<?> cls){
		
		// When isLogin is false, which it is until a subclass sets it, nothing happens and no
		// message is shown.
		if (isLogin){
			startActivity(new Intent(context, cls));
		}
		
	}

	/**
	 * 设置标题名称
	 * 
	 * @param text
	 *            要设置的名称.
	 */
	public void setTitle(String text) {
		// Null or empty text hides the whole title layout, not only the title text.
		if (TextUtils.isEmpty(text)) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			title.setText(text);
		}
	}

	/**
	 * 设置标题Image
	 * @param resid 要设置的Image资源ID
	 */
	public void setTitleImage(int resid){
		// Shows the title layout even if an earlier setTitle with empty text hid it.
		titleLayout.setVisibility(View.VISIBLE);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setImageResource(resid);
	}

	/**
	 * 设置菜单图片
	 * @param resid 要设置的图片资源ID
	 */
	public void setMenuImage(int resid) {
		if (!TextUtils.isEmpty(resid + "")) {
			menu.setVisibility(View.VISIBLE);
			// The drawable becomes the menu view's background, so it is stretched to the view's
			// size.
			menu.setBackgroundDrawable(getResources().getDrawable(resid));
		} else {
			menu.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置返回键图片
	 * @param resid 要设置的图片资源ID
	 */
	public void setBackImage(int resid) {
		if (!TextUtils.isEmpty(resid + "")) {
			back.setVisibility(View.VISIBLE);
			back.setImageResource(resid);
		} else {
			back.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置菜单点击事件
	 */
	public void setMenuClick() {

	}

	/**
	 * 此方法针对 基于原有的基础上
	 * 
	 * @param layout
	 *            传入的布局Id.
	 */
	public void addView(int layout) {
		// 将传入的xml文件以View类型返回
		View v = View.inflate(context, layout, null);
		// 将返回的VIew添加到baseLayout里
		baseLayout.addView(v);
	}

	/**
	 * 为了子Fragment中能以同样的方法来获取View
	 * 
	 * @param id
	 *            所寻找的View的ID.
	 * @return 找到的View.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// Negative ids return null at once. Other ids are looked up in the inflated base layout,
		// including views added with addView, so this must not run before onCreateView sets view.
		// The cast is unchecked, so a wrong T fails where the caller assigns the result.
		if (id < 0)
			return null;
		return (T) view.findViewById(id);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.base_fragment_back:
			// 返回
			getActivity().finish();
			break;
		case R.id.base_fragment_menu:
			// 菜单单击

			setMenuClick();

			break;

		default:
			break;
		}
	}

	public void showToast(String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue ends its dispatcher threads once the fragment is destroyed.
		queue.stop();
	}

	protected View showDialog(int layout, View et,int Gravity) {
		// This local view shadows the field, so the fragment's own root view is left unchanged.
		View view = inflater.inflate(layout, null);
		dialog.setContentView(view);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is the screen width minus 100 pixels; on a 1080-pixel-wide screen it is 980
		// pixels wide.
		lp.width = getScreenWidth() - 100;
		dialogWindow.setGravity(Gravity);
		dialogWindow.setAttributes(lp);

		return view;
	}

	protected int getScreenWidth() {

		// getActivity() is null once the fragment is detached, so this method needs an attached
		// fragment.
		windowManager = getActivity().getWindowManager();
		metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

}
