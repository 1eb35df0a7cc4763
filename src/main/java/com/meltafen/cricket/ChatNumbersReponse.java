/*
 * Name and mobile pair that Gson fills from the chat and call lists.
 */
package com.meltafen.cricket;

public class ChatNumbersReponse {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
