/*
 * Callback for a click or long click on an item, given its section, its position and the item
 * itself.
 */
package com.valretro.app.ui.view.screcyclerview;

public interface SCOnItemClickListener<T> {

    void OnItemClickListener(int section, int position, T o);

    void OnItemLongClickListener(int section, int position, T o);
}
