/*
 * Hosts the video chat screen: it keeps the display on, builds a VideoChatView and reads the
 * VideoChatInfo passed under "videoChatInfo". When its rtcMethod equals "0002" the screen is
 * locked to portrait and orientation changes are not forwarded to the view; otherwise the view is
 * told of each change. After registeSensorManager is called, accelerometer and magnetometer
 * readings are combined into a pitch angle. A tilt in a narrow band releases the orientation lock
 * and stops listening.
 */
package com.calvaria.sisa.com.ybm_b2b.videochat;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.data.VideoChatInfo;

public class VideoChatActivity extends BaseModelActivity implements SensorEventListener{

    SensorManager sensorManager;
    Sensor ac;
    Sensor mg;
    VideoChatInfo videoChatInfo;

    float[] mGravity=null;
    float[] mGeomagnetic=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //화면 깜박이지 않도록
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        modelView=new VideoChatView(this);
        // The caller must put this extra in the intent, because the lines below and
        // onConfigurationChanged call methods on it without a null check.
        videoChatInfo=(VideoChatInfo) getIntent().getSerializableExtra("videoChatInfo");

        if(TextUtils.equals(videoChatInfo.getRtcMethod(),"0002")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //센서
        sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        // The sensors are only looked up here. Listening starts when registeSensorManager is
        // called, and onPause unregisters it; nothing in this class registers again on resume.
        ac=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mg=sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);
    }

    /**
     * Both sensors are needed, because getRotationMatrix requires a gravity vector and a
     * geomagnetic vector.
     */
    public void registeSensorManager(){
        sensorManager.registerListener(this,ac,SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this,mg,SensorManager.SENSOR_DELAY_UI);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(!TextUtils.equals(videoChatInfo.getRtcMethod(),"0002")){
            ((VideoChatView)modelView).setOrientation(newConfig);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER){
            // The latest reading of each kind is kept until the other kind has arrived too, so no
            // orientation is computed until both sensors have reported.
            mGravity=event.values;
        }

        if(event.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD){
            mGeomagnetic=event.values;
        }

        if(mGravity!=null && mGeomagnetic!=null){
            float[] R=new float[9];
            float[] I=new float[9];
            // getRotationMatrix returns false when the two vectors cannot yield a matrix, and that
            // event is then ignored.
            boolean success=SensorManager.getRotationMatrix(R,I,mGravity,mGeomagnetic);
            if(success){
                float[] orientation=new float[3];
                SensorManager.getOrientation(R,orientation);
                // orientation[1] is the pitch in radians. The bands 0.8 to 1.0 and -1.0 to -0.8
                // (exclusive) are roughly 46 to 57 degrees up or down.
                float pitch=orientation[1];

                // The check only runs while the screen is not already landscape.
                if(getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE) {
                    if ((pitch > 0.8 && pitch < 1.0) || (pitch > -1.0 && pitch < -0.8)) {
                        // UNSPECIFIED lets the system rotate the screen freely. Unregistering
                        // right after makes this happen once per registeSensorManager call.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        sensorManager.unregisterListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
