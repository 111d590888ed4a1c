package com.ixleren.theseoulawards.Interface;

import android.view.View;

/**
 * Receives the position and view of the item that was clicked.
 */
public interface onGeneriClickListener {
    abstract void setGenericClickListener(int position, View v);  //click event 발생시 호출
}
