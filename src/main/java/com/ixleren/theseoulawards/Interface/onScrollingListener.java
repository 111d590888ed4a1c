package com.ixleren.theseoulawards.Interface;

/**
 * Receives the channel and the position whenever scrolling happens.
 */
public interface onScrollingListener {
    abstract void setOnScrollingListener(int channel, int position);  //scroll 발생시 호출된다
}
