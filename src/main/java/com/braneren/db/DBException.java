/*
 * Wraps a message or an underlying cause so that DBManager's callers handle one checked type.
 */
package com.braneren.db;

/**
 * 数据库操作失败.
 */
public class DBException extends Exception {

    public DBException(String message) {
        super(message);
    }

    public DBException(Throwable cause) {
        super(cause);
    }
}
