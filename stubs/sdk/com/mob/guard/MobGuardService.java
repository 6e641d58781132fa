// Stand-in for MobTech's MobGuardService: runs the app's guard (c_2) and, when bound, answers the
// device code through it.
package com.mob.guard;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mob.MobSDK;

public class MobGuardService extends Service {

    /** The guard's binder: transaction 1 answers the device code. */
    public abstract static class a_2 extends Binder {

        public abstract String a();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.mob.guard.MobGuardBinder");
            reply.writeNoException();
            reply.writeString(a());
            return true;
        }
    }

    private c_2 guard;

    @Override
    public void onCreate() {
        super.onCreate();
        // The device code needs the context even when the service is only bound.
        MobSDK.init(this);
        guard = new c_2(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        guard.a(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return guard.a(intent);
    }
}
