package com.ixleren.theseoulawards.Interface;

/**
 * The implementer runs this to send the current request again.
 */
public interface onDefinitionListener {
    abstract void setReconnectListener();    //현재 요청데이터에 대한 재요청
}
