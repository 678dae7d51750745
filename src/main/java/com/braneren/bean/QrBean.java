package com.braneren.bean;

import java.io.Serializable;

/**
 * 推荐二维码的内容: a is the user's ID, b the RecommendationCode.
 */
public class QrBean implements Serializable {
    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
