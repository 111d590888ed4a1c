package com.ixleren.theseoulawards.Interface;

import android.view.View;

/**
 * Receives the id and the view that was clicked.
 */
public interface onGeneriClickListener {
    abstract void setGenericClickListener(int viewId, View v);  //click event 발생시 호출
}
