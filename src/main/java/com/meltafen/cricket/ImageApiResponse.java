/*
 * Banner list entry whose home_img field Gson fills from the matching JSON key.
 */
package com.meltafen.cricket;

public class ImageApiResponse {
    private String home_img;

    public String getHomeImg() {
        return home_img;
    }
}
