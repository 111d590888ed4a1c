/*
 * Only the page URL differs from ValtalioAdDialog, which receives the constructor's arguments
 * unchanged and loads whatever getAdUrl returns.
 */
package kr.co.valtalio.focusmtsalib;

import android.content.Context;

/**
 * ValtalioAdDialog showing the mission (attendance) page.
 */
public class ValtalioMissionDialog extends ValtalioAdDialog {

    public ValtalioMissionDialog(Context context, String _uid, String _googleId, String _deviceId) {
        super(context, _uid, _googleId, _deviceId);
    }

    /**
     * The free page's attendance button opens this dialog, so it shows MISSION_PAGE_URL.
     */
    @Override
    protected String getAdUrl() {
        return ValtalioConstants.MISSION_PAGE_URL;
    }
}
