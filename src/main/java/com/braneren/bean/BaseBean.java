package com.braneren.bean;

import java.io.Serializable;

/**
 * Every reply carries error_code (0 on success) and error_msg. Serializable, so the inner Data
 * classes of the beans that extend it can travel in an Intent.
 */
public class BaseBean implements Serializable {
    private int error_code;
    private String error_msg;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
