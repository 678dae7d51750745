package com.braneren.adapter;

/**
 * 直播列表. The live fragments list their rooms through TCLiveListAdapter and only declare a
 * field of this type.
 */
public class LiveAdapter {
}
