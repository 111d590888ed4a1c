package com.ixleren.theseoulawards;

import com.ixleren.theseoulawards.Setting.ActivityWeb;

/**
 * The page that a web page or a button opens in a new depth: the same screen as ActivityWeb.
 */
public class ActivityWebBrowser extends ActivityWeb {
}
