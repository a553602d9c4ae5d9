package com.rensano.stasdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IStaInitCallBack extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IStaInitCallBack
    {
        /**
         * Must match the descriptor the other process uses; asInterface looks the local object up
         * by it.
         */
        private static final String DESCRIPTOR = "com.rensano.stasdk.service.IStaInitCallBack";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        public static IStaInitCallBack asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // In the same process the Stub itself comes back, so calls are made directly without
            // parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IStaInitCallBack))) {
                return ((IStaInitCallBack)iin);
            }
            // Other processes get a Proxy that only wraps the binder, since the interface has no
            // methods.
            return new IStaInitCallBack.Stub.Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        // No onTransact: with no methods, Binder's default answers the descriptor query.
        private static class Proxy implements IStaInitCallBack
        {
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            public IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        }
    }
}
