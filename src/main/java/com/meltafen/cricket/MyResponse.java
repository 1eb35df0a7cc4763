/*
 * Holds one string given at construction and returns it through getStr.
 */
package com.meltafen.cricket;

public class MyResponse {

    private String data;

    public MyResponse(String data) {
        this.data = data;
    }

    public String getStr() {
        return data;
    }
}
