/*
 * Callback that a list calls to ask its owner for the next page.
 */
package com.braneren.listener;

/**
 * 加载下一页的监听器
 */
public interface OnLoadNextListener {
    void onLoadNext();
}
