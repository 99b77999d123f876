/*
 * Shows an SOS screen whose button texts the device's location, as a map link, to every saved
 * recipient. Settings come from Setting_Value, and a record interval under 1000 sends the user to
 * the Video_Setting screen first. Location tracking runs in a MyPostion object that onResume
 * creates when SMS is enabled; onResume and onDestroy stop it. If the button is pressed before a
 * position is known, LocationTask waits in the background until pos.Latitude turns nonzero and
 * then sends.
 */
package com.teltetec.pamm_library;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lionkwon.kwonutils.log.Logger;
import com.teltetec.pamm_library.asynctask.DefaultTask;
import com.teltetec.pamm_library.sos.MyPostion;
import com.teltetec.pamm_library.sos.Setting_Value;
import com.teltetec.pamm_library.sos.Video_Setting;
import com.teltetec.pamm_library.sos.sharedpreferences_set;

import java.util.ArrayList;

public class Video_Record extends Activity{




    /**
     * Created only in onResume and only when SMS is enabled; a Latitude of 0 is read as no
     * position yet.
     */
    MyPostion pos;
    /**
     * Built once in onCreate, which runs before the first onResume reads it.
     */
    Setting_Value Value;

    /**
     * Actions of the broadcasts fired when a text has been sent and when it has been delivered.
     */
    static final String ACTION_SENT="ACTION_MESSAGE_SENT";
    static final String ACTION_DELIVERY="ACTIOM_MESSAGE_DELIVERY";

    @Override
    protected void onResume() {
        super.onResume();
        // A new MyPostion is created on every resume while SMS sending is enabled; the one before
        // stops its updates first.
        if(Value.Check_SMS()){
            if (pos != null) pos.removeLocationChanged();
            pos=new MyPostion(this);
            pos.requestPostion();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates; pos is null if SMS was never enabled during a resume.
        super.onDestroy();
        if (pos != null) {
            pos.removeLocationChanged();
        }

        Logger.error("Video Record Act on Destory .. pos remove location @");
    }

    @Override
    protected void onCreate(Bundle savedInstState)
    {
        super.onCreate(savedInstState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sos_main);



        Value = new Setting_Value(this);
        Button sos_setting = findViewById(R.id.btn_setting);
        sos_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Video_Record.this,Video_Setting.class);
                startActivity(intent);
            }
        });


        ImageButton sos = findViewById(R.id.btn_sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Setting_Value Value = new Setting_Value(Video_Record.this);


                // An interval under 1000 counts as not set up: the user is told so and sent to the
                // settings screen with request code 1004. For example, 500 opens settings, while
                // 1000 goes on to the SMS checks.
                if( Value.Record_Interval() < 1000) {
                    Toast.makeText(Video_Record.this, "설정 후 이용바랍니다.", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(Video_Record.this,Video_Setting.class);

                    startActivityForResult(intent,1004);

                }else {

                    sharedpreferences_set shared_save = new sharedpreferences_set();
                    ArrayList<String> mSaveData = shared_save.getStringArrayPref(Video_Record.this, "SMSDATA");

                    // Sends only when SMS is enabled and at least one recipient is saved; pos was
                    // created in onResume under the same Check_SMS condition.
                    if (Value.Check_SMS() && mSaveData.size() > 0)    // sms 설정확인
                    {
                        // A nonzero latitude means a position is known, so the text goes out now;
                        // otherwise the background task waits for one.
                        if (pos.Latitude != 0) {
                            Toast.makeText(Video_Record.this, Send_SMS() ? "위치 정보를 발송하였습니다." : "위치 정보 발송에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(Video_Record.this, "위치 정보 획득 중입니다. 위치가 확인되는 즉시 SMS가 발송됩니다.", Toast.LENGTH_SHORT).show();
                            LocationTask task = new LocationTask(Video_Record.this);
                            task.setProgress(false);
                            task.execute("");
                        }

                    } else {

                        Toast.makeText(Video_Record.this, "위치 정보 전송에 동의하지 않았거나 수신자가 없습니다.", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });


    }


    /** Returns true once the text went to every saved number, false when sending failed. */
    public boolean Send_SMS()
    {
        try {
            sharedpreferences_set shared_save = new sharedpreferences_set();
            ArrayList<String> mSaveData = shared_save.getStringArrayPref(this, "SMSDATA");



            // The message is a map search link ending in the coordinates as "latitude,+longitude";
            // 37.5 and 127.0 end it with 37.5,+127.0.
            String SmsMsg = "https://maps.google.co.kr/maps?safe=off&q=" + pos.Latitude + ",+" + pos.Longitude;



            SmsManager sms = SmsManager.getDefault();
            // One sent and one delivery PendingIntent, both with request code 0, are shared by
            // every recipient's message.
            PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SENT), 0);
            PendingIntent deliveryIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DELIVERY), 0);

            // If a send throws partway, earlier recipients have already been texted while the
            // method returns false.
            for(int i=0; i<mSaveData.size();i++)
            {
                sms.sendTextMessage(mSaveData.get(i), null, SmsMsg, sentIntent, deliveryIntent);
            }
            return true;
        }catch (Exception e)
        {
            Logger.error(e);
            return false;
        }

    }


    /**
     * Waits in the background for a first position, then sends the SMS and reports the outcome as
     * a toast.
     */
    public class LocationTask extends DefaultTask {

        public LocationTask(Context _context) {
            super(_context);
        }

        @Override
        protected String doInBackground(String... params) {
            String result="fail";
            try {
                // wait until a location fix is available
                while (pos.Latitude==0)
                {
                    // Checks once a second and keeps waiting as long as Latitude stays 0.
                    Thread.sleep(1000);
                }
                if (Send_SMS()) result = "success";
            } catch (Exception e) {
                Logger.error(e);
            }
            // "success" only once the text went out; onPostExecute tells the user which.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(Video_Record.this, result.equals("success") ? "위치정보를 발송하였습니다." : "위치정보 발송에 실패하였습니다.", Toast.LENGTH_SHORT).show();
        }
    }

}
