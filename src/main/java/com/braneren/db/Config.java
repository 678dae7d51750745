/*
 * Collects what DBManager needs to open a database: the context, a file name and a schema version,
 * both with defaults, and an optional upgrade listener. DBManager.getInstance compares the context
 * and name with those of the current manager to decide whether to build a new one.
 */
package com.braneren.db;

import android.content.Context;

/**
 * 数据库配置: context, database name (default braneren.db), version (default 1) and the listener
 * run when the version rises.
 */
public class Config {
    private Context context;
    private String dbName = "braneren.db";
    private int version = 1;
    private OnDbUpgradeListener dbUpgradeListener;

    public Config(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The version is handed to SQLiteOpenHelper when the manager is built. A value above the one
     * stored on disk makes the helper run onUpgrade at the next open.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public OnDbUpgradeListener getDbUpgradeListener() {
        return dbUpgradeListener;
    }

    public void setDbUpgradeListener(OnDbUpgradeListener dbUpgradeListener) {
        this.dbUpgradeListener = dbUpgradeListener;
    }
}
