/*
 * Stand-in for the Tapjoy SDK's TJActionRequest: no Tapjoy service on this machine, so no content
 * ever asks for a purchase or reward; the app's listeners only name the type.
 */
package com.tapjoy;

public interface TJActionRequest {
}
