package com.ixleren.theseoulawards.Interface;

/**
 * The implementer runs this to send the next request again.
 */
public interface onNextDefinitionListener {
    abstract void setReconnectNextListener();    //다음 요청데이터에 대한 재 요청
}
