package com.ixderia.sdk.ads.util;

/**
 * 把触摸点换算成所在区域的编号：视图按 3x3 划分，从左上角起按行编号 1..9
 */
public class ScreenXYToScreenAreaNum {
    private static final int AREA_COUNT = 3;

    public int getScreenAreaNum(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        int column = Math.min(AREA_COUNT - 1, Math.max(0, x * AREA_COUNT / width));
        int row = Math.min(AREA_COUNT - 1, Math.max(0, y * AREA_COUNT / height));
        return row * AREA_COUNT + column + 1;
    }
}
