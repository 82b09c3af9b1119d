// Stand-in for the phone add-on library: screen orientation and sensors.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import anywheresoftware.b4a.BA;

public class Phone {
    /** Sets the requested orientation of the module's current activity. */
    public void SetScreenOrientation(BA ba, int orientation) {
        ba.sharedProcessBA.activityBA.get().activity.setRequestedOrientation(orientation);
    }

    /**
     * Only the orientation type is defined here, while the library's sensors class also offers
     * TYPE_ACCELEROMETER, TYPE_LIGHT and other types.
     */
    public static class PhoneSensors {
        @SuppressWarnings("deprecation")
        public final int TYPE_ORIENTATION = Sensor.TYPE_ORIENTATION;
        private int type;
        private SensorEventListener listener;

        public void Initialize(int type) {
            this.type = type;
        }

        private static SensorManager manager(BA ba) {
            return (SensorManager) ba.context.getSystemService(Context.SENSOR_SERVICE);
        }

        /** Raises event_sensorchanged(values) with each reading. */
        public boolean StartListening(final BA ba, String event) {
            final String ev = event.toLowerCase(BA.cul) + "_sensorchanged";
            SensorManager sm = manager(ba);
            listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent e) {
                    ba.raiseEvent(PhoneSensors.this, ev, (Object) e.values);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            return sm.registerListener(listener, sm.getDefaultSensor(type), SensorManager.SENSOR_DELAY_UI);
        }

        public void StopListening(BA ba) {
            if (listener != null)
                manager(ba).unregisterListener(listener);
            listener = null;
        }
    }
}
