package kr.co.valtalio.focusmtsalib;

public class ValtalioConstants {

    // Ad page shown in ValtalioAdDialog; its query parameters are appended with "&".
    public static final String AD_URL = "https://localhost:18443/valtalio/ad";
    // Pages of ValtalioSpecialAdDialog and ValtalioMissionDialog, in the same form as AD_URL.
    public static final String SPECIAL_URL = "https://localhost:18443/valtalio/special";
    public static final String MISSION_PAGE_URL = "https://localhost:18443/valtalio/mission_page";
    // Mission check requested from the ad page (mission_goto).
    public static final String MISSION_URL = "https://localhost:18443/valtalio/mission";
    // Landing check requested from the ad page (landing_check).
    public static final String LANDING_URL = "https://localhost:18443/valtalio/landing";
    // Install report of an install ad, sent by AppInstallReceiver.
    public static final String INSTALL_URL = "https://localhost:18443/valtalio/install";
}
