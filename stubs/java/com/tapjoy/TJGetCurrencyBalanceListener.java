/*
 * Stand-in for the Tapjoy SDK's TJGetCurrencyBalanceListener: no Tapjoy service on this machine;
 * told by the stand-in Tapjoy.getCurrencyBalance how the request went.
 */
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {

    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
