/*
 * Entry point for the reward dialogs. init keeps a weak context, reads the device ids and starts a
 * thread that waits for the advertising id. Each show method stores the user id and callback, runs
 * the same checks, and opens its dialog behind a loading ProgressDialog only when they pass.
 * Failures and the dialog's close reach the host through the shared static resultCallback. init
 * must run before any show call, since those read the context and ids it sets.
 */
package kr.co.valtalio.focusmtsalib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.lang.ref.WeakReference;

public class ValtalioAwards {

    private static final String TAG = ValtalioAwards.class.getSimpleName();

    // Weak, so that the activity given to init is not kept after it is destroyed.
    private static WeakReference<Context> context;

    /**
     * Written by init, the show methods and the polling thread, and read from other threads, hence
     * volatile; googleAdId stays null until that thread finishes.
     */
    private static volatile String userId, googleAdId, encriptDeviceId, deviceId;
    /**
     * Replaced by each show call, so a dialog reports CLOSE through whichever callback was stored
     * last.
     */
    public static ResultCallback resultCallback;

    public interface ResultCallback {
        void onCallback(AlertCode alertCode, int ResultCode, String[] rtnData, Context context);
    }

    public enum AlertCode {
        SUCCESS, FAIL, CLOSE
    }

    public static void init(Context _context) {
        context = new WeakReference<Context>(_context);
        DeviceAdid.initialize(_context);

        deviceId = DeviceInfo.getDeviceID(_context);
        encriptDeviceId = DeviceInfo.getEncryptedDeviceID(_context);
        new Thread(new InitializeRunnble(_context)).start();
    }

    public static void showAd(String _userId, ResultCallback fmCallback) {
        userId = _userId;
        // The callback is stored before validation because checkValidation reports failures
        // through it.
        resultCallback = fmCallback;

        String[] rtnData = new String[5];
        if(!checkValidation(_userId, rtnData)) {
            // The loading dialog is dismissed by the ad dialog's show listener once the ad dialog
            // is on screen.
            final ProgressDialog dialogLoading = ProgressDialog.show(context.get(), "", "로딩중입니다.");
            final ValtalioAdDialog dialog = new ValtalioAdDialog(context.get(), userId, googleAdId, deviceId);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dialogLoading.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns true when a check fails, after reporting it. The checks run in order on user id,
     * device id, advertising id and hardware, and the first failure reports FAIL with code 1 to 4
     * and its message in rtnData[0]. A show call made before the polling thread stores an id finds
     * it null and fails with code 3.
     */
    private static boolean checkValidation(String _userId, String[] rtnData) {
        boolean checkFlag = false;
        if(_userId == null || _userId.trim().equals("")) {
            rtnData[0] = "사용자정보 없음";
            resultCallback.onCallback(AlertCode.FAIL, 1, rtnData, context.get());
            checkFlag = true;
        } else if(deviceId == null || deviceId.trim().equals("")) {
            rtnData[0] = "기기정보 없음";
            resultCallback.onCallback(AlertCode.FAIL, 2, rtnData, context.get());
            checkFlag = true;
        } else if(googleAdId == null || googleAdId.trim().equals("") || googleAdId.contains("google")) {
            rtnData[0] = "구글 id 없음";
            resultCallback.onCallback(AlertCode.FAIL, 3, rtnData, context.get());
            checkFlag = true;
        } else if(Build.HARDWARE.toLowerCase().contains("nox") || Build.HARDWARE.toLowerCase().contains("vbox") || Build.HARDWARE.toLowerCase().contains("bluestacks")) {
            rtnData[0] = "에뮬레이터 사용유저";
            resultCallback.onCallback(AlertCode.FAIL, 4, rtnData, context.get());
            checkFlag = true;
        }
        return checkFlag;
    }

    public static void showSpecialAd(String _userId, ResultCallback fmCallback) {
        userId = _userId;
        resultCallback = fmCallback;

        String[] rtnData = new String[5];
        if(!checkValidation(_userId, rtnData)) {
            final ProgressDialog dialogLoading = ProgressDialog.show(context.get(), "", "로딩중입니다.");
            ValtalioSpecialAdDialog dialog = new ValtalioSpecialAdDialog(context.get(), userId, googleAdId, deviceId);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dialogLoading.dismiss();
                }
            });
            dialog.show();
        }
    }

    public static void showMission(String _userId, ResultCallback fmCallback) {
        userId = _userId;
        resultCallback = fmCallback;

        String[] rtnData = new String[5];
        if(!checkValidation(_userId, rtnData)) {
            final ProgressDialog dialogLoading = ProgressDialog.show(context.get(), "", "로딩중입니다.");
            ValtalioMissionDialog dialog = new ValtalioMissionDialog(context.get(), userId, googleAdId, deviceId);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dialogLoading.dismiss();
                }
            });
            dialog.show();
        }
    }

    public static void installCheck(String adType, String adCode, String packageName, String mid) {
        // adType must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        int _adType = Integer.parseInt(adType);

        AppInstallReceiver.setClick(context.get(), adCode, _adType, mid, userId, googleAdId, encriptDeviceId, deviceId, packageName);
    }

    private static class InitializeRunnble implements Runnable {

        private Context context;

        public InitializeRunnble(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            int rcount = 0;
            // Polls up to 100 times at 100 ms, about ten seconds, stopping early once DeviceAdid
            // returns an id. The last read is then stored, and it may still be null.
            while(DeviceAdid.getAdid(context) == null && rcount < 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                rcount++;
            }
            googleAdId = DeviceAdid.getAdid(context);
        }
    }
}
