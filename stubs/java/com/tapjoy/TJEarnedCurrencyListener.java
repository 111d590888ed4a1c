/*
 * Stand-in for the Tapjoy SDK's TJEarnedCurrencyListener: no Tapjoy service on this machine, so no
 * currency is ever earned and this is never called.
 */
package com.tapjoy;

public interface TJEarnedCurrencyListener {

    void onEarnedCurrency(String currencyName, int amount);
}
