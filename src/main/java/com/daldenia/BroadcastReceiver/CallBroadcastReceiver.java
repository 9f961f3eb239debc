/*
 * Watches phone-state broadcasts for an incoming call from the sender number saved in the local
 * database. It ends that call and announces the match with a "VerificationcallSupport" broadcast
 * whose verifysts extra is "1". killCall ends the call through reflection on TelephonyManager's
 * hidden getITelephony and endCall methods, and any failure there only makes it return false.
 */
package com.daldenia.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daldenia.Database.AsSqlLite;

import java.lang.reflect.Method;

public class CallBroadcastReceiver extends BroadcastReceiver {
     Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        try {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // Only the ringing state is acted on, and off-hook and idle broadcasts pass through.
            // Any exception raised on the way is only logged.
            if (state != null) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                    final String numberToCall = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    AsSqlLite obj=new AsSqlLite(context.getApplicationContext());
                    String SenderN=obj.getsenderNumber();
                    // Matching uses contains, so an incoming number with an added prefix still
                    // matches the stored one. A stored number of five characters or fewer never
                    // matches, whatever the incoming number is.
                    if (numberToCall.contains(SenderN) && SenderN.length()>5) {
                        killCall(context);

                        // The broadcast is sent whether or not killCall ended the call, since its
                        // result is ignored.
                        Intent intnt=new Intent();
                        intnt.putExtra("verifysts", "1");
                        intnt.setAction("VerificationcallSupport");
                        context.sendBroadcast(intnt);
                    }
                }
            }
        } catch (Exception e){
            Log.d("startcall", "startcall: error " + e.toString());
        }
    }

    public boolean killCall(Context context) {
        try {
            TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
            methodGetITelephony.setAccessible(true);
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);
            Class telephonyInterfaceClass =  Class.forName(telephonyInterface.getClass().getName());
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
            methodEndCall.invoke(telephonyInterface);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

}
