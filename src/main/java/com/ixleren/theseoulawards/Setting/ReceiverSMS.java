package com.ixleren.theseoulawards.Setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.ixleren.theseoulawards.R;

/**
 * Stores the text of an incoming SMS while ActivityPhoneAuth waits for a code (the
 * SIGN_NUMBER_CATCH flag is set). ActivityPhoneAuth polls the stored text and reads the code out
 * of it.
 */
public class ReceiverSMS extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

        if (pref.getBoolean(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH), false)) {
            StringBuilder STR_Message = new StringBuilder();
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                STR_Message.append(message.getMessageBody());
            }

            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putString(context.getString(R.string.SHARED_PREFERENCES_SETTING_SIGN_NUMBER_CATCH_VALUE), STR_Message.toString());
            prefEdit.commit();
        }
    }
}
