package com.ixleren.theseoulawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ixleren.theseoulawards.Setting.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTmpTest {

    interface Cond { boolean ok() throws Exception; }

    static void waitFor(Cond c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.ok()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timeout");
            Thread.sleep(50);
        }
    }

    static String lastCode(String prefix) throws Exception {
        String log = new String(Files.readAllBytes(Paths.get("/tmp/acct/server.log")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "[^\\n]*?(\\d{4,6})").matcher(log);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    SharedPreferences pref() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
    }

    String p(int key) { return pref().getString(RuntimeEnvironment.getApplication().getString(key), null); }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        return ((TextView) d.findViewById(R.id.txtCustomAlertContents)).getText().toString();
    }

    static byte[] deliverPdu(String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00); o.write(0x04);
        o.write(11); o.write(0x91);
        byte[] oa = {0x21, 0x43, 0x65, (byte) 0x87, 0x09, (byte) 0xF1};
        o.write(oa, 0, oa.length);
        o.write(0x00); o.write(0x08);
        byte[] ts = {0x52, 0x11, 0x21, 0x21, 0x43, 0x65, 0x00};
        o.write(ts, 0, ts.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    @Test
    public void accountFlow() throws Exception {
        StandInServer.start();
        String mail = "u" + System.nanoTime() % 100000;

        // sign up
        ActivityEmailAuth auth = Robolectric.buildActivity(ActivityEmailAuth.class).setup().get();
        final Spinner spin = auth.findViewById(R.id.spinWhiteAddress);
        waitFor(() -> spin.getAdapter() != null);
        ((EditText) auth.findViewById(R.id.edtEmailAddress)).setText(mail);
        auth.findViewById(R.id.btnEmailAuthRequest).performClick();
        final String full = mail + "@" + spin.getSelectedItem();
        waitFor(() -> lastCode("[MAIL to " + full + "]") != null);
        ((EditText) auth.findViewById(R.id.edtEmailAuth)).setText(lastCode("[MAIL to " + full + "]"));
        auth.findViewById(R.id.btnEmailAuthCommit).performClick();
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent toMembership = shadowOf(auth).getNextStartedActivity();
        ActivityMembership mem = Robolectric.buildActivity(ActivityMembership.class, toMembership).setup().get();
        waitFor(() -> p(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE) != null);
        assertNotEquals("Empty", p(R.string.SHARED_PREFERENCES_SETTING_PUSH_REGID_SAVE));
        ((EditText) mem.findViewById(R.id.edtLoginPassword)).setText("111111");
        ((EditText) mem.findViewById(R.id.edtLoginPasswordOK)).setText("111111");
        mem.findViewById(R.id.btnMembershipCommit).performClick();
        waitFor(mem::isFinishing);
        assertNotNull(p(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
        assertEquals(full, p(R.string.SHARED_PREFERENCES_SETTING_USER_EMAIL_ADDRESS));

        // logout
        ActivityMyPage.logout(mem);
        assertEquals(null, p(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

        // wrong password
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLoginEmail)).setText(full);
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText("999999");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> dialogText() != null);
        assertEquals("The e-mail address or the password is wrong.", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // right password
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText("111111");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertNotNull(p(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));
        assertEquals("email", p(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
        assertEquals("normal", p(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE));

        // change password
        ActivityChangePassword cp = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
        ((EditText) cp.findViewById(R.id.edtPassword)).setText("111111");
        ((EditText) cp.findViewById(R.id.edtNewPassword)).setText("222222");
        cp.findViewById(R.id.btnChangePassword).performClick();
        waitFor(cp::isFinishing);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());

        ActivityMyPage.logout(cp);
        ActivityLogin login2 = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login2.findViewById(R.id.edtLoginEmail)).setText(full);
        ((EditText) login2.findViewById(R.id.edtLoginPassword)).setText("222222");
        login2.findViewById(R.id.btnLogin).performClick();
        waitFor(login2::isFinishing);
        assertNotNull(p(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN));

        // login screen buttons
        login2 = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login2.findViewById(R.id.btnFindPassword).performClick();
        assertEquals(ActivityFindPassword.class.getName(), shadowOf(login2).getNextStartedActivity().getComponent().getClassName());
        login2.findViewById(R.id.btnJoin).performClick();
        assertEquals(ActivityEmailAuth.class.getName(), shadowOf(login2).getNextStartedActivity().getComponent().getClassName());

        // phone auth with an SMS
        ActivityController<ActivityPhoneAuth> pc = Robolectric.buildActivity(ActivityPhoneAuth.class).setup();
        ActivityPhoneAuth pa = pc.get();
        pa.onRequestPermissionsResult(1111, new String[]{"android.permission.RECEIVE_SMS"}, new int[]{PackageManager.PERMISSION_GRANTED});
        ((Spinner) pa.findViewById(R.id.spinCountryCode)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) pa.findViewById(R.id.edtPhoneNumber)).setText("1012345678");
        pa.findViewById(R.id.btnPhoneAuthRequest).performClick();
        waitFor(() -> lastCode("[SMS to +821012345678]") != null);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu("[Awards] 인증번호 (" + lastCode("[SMS to +821012345678]") + ")")});
        sms.putExtra("format", "3gpp");
        pa.sendBroadcast(sms);
        for (int i = 0; i < 15; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(lastCode("[SMS to +821012345678]"), ((EditText) pa.findViewById(R.id.edtPhoneAuth)).getText().toString());
        pa.findViewById(R.id.btnPhoneAuthCommit).performClick();
        waitFor(pa::isFinishing);
        assertEquals("Y", p(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH));

        // history
        ActivityHistory h = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vp = h.findViewById(R.id.pagerView);
        WebView wv = findWeb(vp);
        assertNotNull(wv);
        System.out.println("HISTORY " + shadowOf(wv).getLastLoadedUrl() + " " + shadowOf(wv).getLastAdditionalHttpHeaders());
        assertEquals(p(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), shadowOf(wv).getLastAdditionalHttpHeaders().get("Authorization"));

        // google
        ActivityMyPage.logout(h);
        ActivityMembership g = Robolectric.buildActivity(ActivityMembership.class).setup().get();
        g.findViewById(R.id.btnLoginGoogle).performClick();
        Intent signIn = shadowOf(g).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-" + mail).putExtra(GoogleSignInApi.EXTRA_EMAIL, "g" + full);
        shadowOf(g).receiveResult(signIn, Activity.RESULT_OK, data);
        waitFor(g::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_login_info)[2], p(R.string.SHARED_PREFERENCES_SETTING_LOGIN_INFO));
        assertEquals("google", p(R.string.SHARED_PREFERENCES_SETTING_EXTERNAL_TYPE));

        // naver: the stand-in refuses
        ActivityMembership n = Robolectric.buildActivity(ActivityMembership.class).setup().get();
        n.findViewById(R.id.btnLoginNaver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!n.isFinishing());
    }

    static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
