/*
 * Stand-in for the tpmn ad SDK's AdError: no ad service on this machine; why a stand-in ad load
 * failed.
 */
package com.tpmn.adsdk.publisher;

public enum AdError {
    NO_AD
}
