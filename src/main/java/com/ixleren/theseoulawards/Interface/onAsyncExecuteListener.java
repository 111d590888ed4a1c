package com.ixleren.theseoulawards.Interface;

/**
 * The implementer runs this once an async job has finished.
 */
public interface onAsyncExecuteListener {
    abstract void setOnAsyncExecuteListener();  //async 처리가 종료되면 호출된다.
}
