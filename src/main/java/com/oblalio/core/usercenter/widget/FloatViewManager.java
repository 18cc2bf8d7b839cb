/*
 * Binds FloatViewService when constructed, keeps the binder it gets once connected, and forwards
 * show, hide and teardown calls to that binder. Until onServiceConnected has run the binder is
 * null, so show and hide called right after construction do nothing. release destroys the floating
 * views and then unbinds with the same connection object that was used to bind.
 */
package com.oblalio.core.usercenter.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class FloatViewManager {

    private Context mContext;
    private FloatViewService.FloatViewServiceBinder floatViewServiceBinder;

    public FloatViewManager(Context context) { 
        mContext = context;
        initFloatWindow();
    }

    private void initFloatWindow() {
        FloatViewService.bindService(mContext, mServiceConnection);
    }

    /**
     * The same instance must be passed to bindService and to unbindService. The disconnect
     * callback keeps the last binder.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public void hide() {
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void show() {
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (floatViewServiceBinder != null) {
                floatViewServiceBinder.destroyFloat();
            }
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
