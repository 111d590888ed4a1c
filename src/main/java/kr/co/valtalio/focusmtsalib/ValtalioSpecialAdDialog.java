/*
 * Only the page URL differs from ValtalioAdDialog, which receives the constructor's arguments
 * unchanged and loads whatever getAdUrl returns.
 */
package kr.co.valtalio.focusmtsalib;

import android.content.Context;

/**
 * ValtalioAdDialog showing the special ad page.
 */
public class ValtalioSpecialAdDialog extends ValtalioAdDialog {

    public ValtalioSpecialAdDialog(Context context, String _uid, String _googleId, String _deviceId) {
        super(context, _uid, _googleId, _deviceId);
    }

    /**
     * The free page's special button opens this dialog, whose URL must start with SPECIAL_URL.
     */
    @Override
    protected String getAdUrl() {
        return ValtalioConstants.SPECIAL_URL;
    }
}
