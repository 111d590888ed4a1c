/*
 * Stand-in for Google Play services' Api: no Google service on this machine; it only names, by its
 * type, an API that a GoogleApiClient is built with, and O is the type of that API's options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
