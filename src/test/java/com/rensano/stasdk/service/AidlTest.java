package com.rensano.stasdk.service;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.rensano.adui.SplashAdActivity;
import com.rensano.stasdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AidlTest {

    // AIDL: the proxies marshal onResult and doInit through a remote binder to the real stubs
    @Test
    public void proxiesCarryCallsToTheStubs() throws Exception {
        Application app = TestHost.start(true);
        String[] got = new String[1];
        // Wrapping the stub in remote() makes asInterface return a proxy, so onResult is sent
        // through Parcels and read back by the stub.
        IStaPayCallBack pay = IStaPayCallBack.Stub.asInterface(remote(new IStaPayCallBack.Stub() {
            public void onResult(int result, String resultStr) {
                got[0] = result + " " + resultStr;
            }
        }));
        pay.onResult(7, "paid");
        assertEquals("7 paid", got[0]);

        StaService service = Robolectric.buildService(StaService.class).create().get();
        IStaService sdk = IStaService.Stub.asInterface(remote((Binder) service.onBind(new Intent(app, StaService.class))));
        // The bound binder and the proxy differ, which shows doInit below goes through the
        // marshalled path.
        assertNotSame(service.onBind(null), sdk);
        // A plain class name, not JSON, is taken as realMainActivity as it stands.
        sdk.doInit(3, "com.game.Main", new IStaInitCallBack.Stub() {
        });
        assertEquals("com.game.Main", StaService.realMainActivity);
        assertEquals(SplashAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.onDestroy();
    }

    /**
     * queryLocalInterface returning null is what stops asInterface from handing back the stub
     * itself.
     */
    private static IBinder remote(Binder stub) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes the Parcels straight to the stub on the same thread, so the call has
                // finished when the proxy returns.
                return stub.transact(code, data, reply, flags);
            }
        };
    }
}
