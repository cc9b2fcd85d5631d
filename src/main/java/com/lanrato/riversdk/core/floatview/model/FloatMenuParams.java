/*
 * Plain holder for menu settings: a background drawable name, a red point drawable name with its
 * size, a margin between items and a click listener. Fields start null except the two sizes, which
 * default to 5 and 3, and nothing here checks or converts the values.
 */
package com.lanrato.riversdk.core.floatview.model;

import android.view.View;

public class FloatMenuParams {
    private String bgResName;
    private String redPointPicResName;
    private int redPointParams = 5;
    private int itemMargin = 3;
    /**
     * Stored as given and may be null.
     */
    private View.OnClickListener clickListener;


    public String getBgResName() {
        return bgResName;
    }

    public void setRedPointPicResName(String redPointPicResName) {
        this.redPointPicResName = redPointPicResName;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public int getRedPointParams() {
        return redPointParams;
    }

    public String getRedPointPicResName() {
        return redPointPicResName;
    }

    public void setBgResName(String bgResName) {
        this.bgResName = bgResName;
    }

    public void setRedPointParams(int redPointParams) {
        this.redPointParams = redPointParams;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
