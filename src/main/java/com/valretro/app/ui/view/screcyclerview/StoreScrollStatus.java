/*
 * Holds values passed to StoreScrollStatusInterface listeners. Each holds a product number and,
 * depending on its constructor, either a vertical scroll value or a status flag with its TextView;
 * the fields it doesn't set keep their defaults.
 */
package com.valretro.app.ui.view.screcyclerview;

import android.widget.TextView;

public class StoreScrollStatus {
    public boolean STATUS;
    public int PRODUCT;
    public int SCROLL_Y;
    public TextView textView;



    public StoreScrollStatus(int PRODUCT, int SCROLL_Y) {
        this.PRODUCT = PRODUCT;
        this.SCROLL_Y = SCROLL_Y;
    }

    public StoreScrollStatus(int PRODUCT, boolean STATUS, TextView textView) {
        this.PRODUCT = PRODUCT;
        this.STATUS = STATUS;
        this.textView = textView;
    }


    public interface StoreScrollStatusInterface {
        void StoreScrollStatusListener(StoreScrollStatus storeScrollStatus);
    }
}
