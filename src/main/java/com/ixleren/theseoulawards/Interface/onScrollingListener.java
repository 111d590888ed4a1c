package com.ixleren.theseoulawards.Interface;

/**
 * Receives the scroll deltas whenever scrolling happens.
 */
public interface onScrollingListener {
    abstract void setOnScrollingListener(int dx, int dy);  //scroll 발생시 호출된다
}
