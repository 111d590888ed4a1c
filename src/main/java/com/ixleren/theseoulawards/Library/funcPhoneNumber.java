/*
 * Works out a phone number's country and parses the number with libphonenumber. The country is
 * taken from the SIM, then from the network, and otherwise from the fixed default "TW". Spinner
 * helpers map a two-letter code to a row of the country array through a per-country string
 * resource, and read the dialling digits back from the selected row. setPhoneNumber parses a
 * number and stores the results in fields that the _SetAfter getters return. Those getters are
 * meaningful only after setPhoneNumber, and each call replaces the previous results.
 */
package com.ixleren.theseoulawards.Library;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixleren.theseoulawards.R;

public class funcPhoneNumber {
    private Context context = null;
    private String cNumber = null; // 국가코드
    private String cCode = null; // 국가 이름.
    private boolean cIsPossible = false;
    private String cPhoneNumber = null;
    /**
     * This code serves as the fallback for country lookup and spinner selection, and as the parse
     * region for numbers given without a leading plus.
     */
    private String DEFAULT_COUNTRY_CODE = "TW"; // 대만
 

    public funcPhoneNumber(Context context) {
        this.context = context;
    }

    public String getCountryCodeByTelephonyManager() {
        String vCountryCode = DEFAULT_COUNTRY_CODE;
        // Any failure here, such as a missing telephony service, is swallowed and the default code
        // is returned.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm.getSimCountryIso() == null || tm.getSimCountryIso().equals("")){
                // 심카드 국가코드가 없으면 네트웍상 국가코드를 사용.
                if(tm.getNetworkCountryIso() == null || tm.getNetworkCountryIso().equals("")){
                    vCountryCode = DEFAULT_COUNTRY_CODE;
                    Log.d("nh", "Default Country Code : "+vCountryCode);
                }else{
                    // TelephonyManager reports lowercase codes, so "kr" becomes "KR" to match the
                    // resource names and region codes.
                    vCountryCode = tm.getNetworkCountryIso().toUpperCase();
                    Log.d("nh", "Network Country Code : "+vCountryCode);
                }
            }else{
                vCountryCode = tm.getSimCountryIso().toUpperCase();
                Log.d("nh", "USIM Country Code : "+vCountryCode);
            }
        } catch (Exception e){

        }
        return vCountryCode;
    }

    public int getCountryNumberOnSpinner(Spinner spin){

        String selectFull = (String)spin.getSelectedItem();
        // Every non-digit is stripped, so a row such as "Korea (+82)" yields "82" and then 82. A
        // row with no digits makes parseInt throw.
        String selectCountryNumber = selectFull.replaceAll("[^0-9]+", "");

        return Integer.parseInt(selectCountryNumber);
    }

    public int selectOnSpinner(Spinner spin, String vCountryCode){

        // -2 means there is no string resource for the code, and -1 means the resource text is in
        // no row.
        int spinIdx = getCountryCodeIndex(vCountryCode);

        if(spinIdx >= 0){
            spin.setSelection(spinIdx);
        }else{
            Log.d("nh", "없는 국가코드 입니다." + vCountryCode);
            // Unknown codes fall back to selecting the default country, and that index is
            // returned.
            spinIdx = selectOnSpinner(spin, DEFAULT_COUNTRY_CODE);
        }

        return spinIdx;
    }

    public int getCountryCodeIndex(String vCountryCode){
        String tempCc;
        String[] countryCodes = context.getResources().getStringArray(R.array.arrays_country_code);

        try{
            // getIdentifier returns 0 when the resource doesn't exist, and getString(0) then
            // throws, which gives -2.
            tempCc = context.getString(context.getResources().getIdentifier("@string/country_code_"+vCountryCode, "string", context.getPackageName()));
        }catch (Exception e){
            return -2;
        }

        for(int i=0;i<countryCodes.length;i++){
            // This is a substring match, so the first row that contains the resource text wins.
            if(countryCodes[i].indexOf(tempCc)>=0){
                return i;
            }
        }
        return -1;
    }

    public void setPhoneNumber(String pPhoneNumber){
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber vPhoneNumber = null;

        // Cleared first so a failed parse reports no country and no number.
        cIsPossible = false;
        cNumber = null;
        cCode = null;
        cPhoneNumber = null;

        try {
            // A number starting with "+" carries its own country. Otherwise it is read as
            // Taiwanese, so "+82 10-1234-5678" gives country 82 and national number 1012345678.
            vPhoneNumber = phoneUtil.parse(pPhoneNumber, DEFAULT_COUNTRY_CODE);
            // isPossibleNumber checks only whether the length is plausible, not whether the number
            // is fully valid.
            cIsPossible = phoneUtil.isPossibleNumber(vPhoneNumber);
        } catch (NumberParseException e1) {
            e1.printStackTrace();
        }

        if(cIsPossible){
            cPhoneNumber = String.valueOf(vPhoneNumber.getNationalNumber());
            cNumber = String.valueOf(vPhoneNumber.getCountryCode());
            try{
                // 지역번호 가져오기 (++82 > KR ..)
                cCode = phoneUtil.getRegionCodesForCountryCode(Integer.parseInt(cNumber)).get(0);
            }catch (Exception e){
                // Reached when, for example, the code maps to no region, so get(0) fails.
                cCode = "Unknown";
            }
        }
    }

    public boolean isPossible_SetAfter(){
        return cIsPossible;
    }

    public String getPhoneNumber_SetAfter(){
        return cPhoneNumber;
    }

    public String getPhoneNumber_with_CountryNumber_SetAfter(){
        // The parts are joined without a plus, so 82 and 1012345678 give "821012345678".
        return cNumber + cPhoneNumber;
    }

    public String getCountryNumber_SetAfter(){
        return cNumber;
    }

    public String getCountryCode_SetAfter(){
        return cCode;
    }
}
