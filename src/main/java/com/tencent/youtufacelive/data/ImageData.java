/*
 * One DataPack entry: Base64 image text plus boxed landmark coordinate lists.
 */
package com.tencent.youtufacelive.data;

import java.util.ArrayList;

public final class ImageData {
    public String image;
    public ArrayList<Integer> landMarkX;
    public ArrayList<Integer> landMarkY;
}
