/*
 * Binder interface with one call, onResult, which carries an int code and a string across
 * processes. Stub is the receiving side: its onTransact unpacks a parcel and calls onResult on the
 * implementation. Proxy is the calling side: it packs the arguments into a parcel and sends them
 * through the remote binder. asInterface picks between the two, returning the local object when
 * the binder lives in the same process.
 */
package com.rensano.stasdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStaPayCallBack extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IStaPayCallBack
    {
        private static final String DESCRIPTOR = "com.rensano.stasdk.service.IStaPayCallBack";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.rensano.stasdk.service.IStaPayCallBack interface,
         * generating a proxy if needed.
         */
        public static IStaPayCallBack asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only when the
            // binder is local; for a remote binder it gives null and a Proxy is made.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IStaPayCallBack))) {
                return ((IStaPayCallBack)iin);
            }
            return new IStaPayCallBack.Stub.Proxy(obj);
        }
        public IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult:
                {
                    // Fails the call unless the caller wrote the same descriptor token first, as
                    // Proxy.onResult does; the arguments are then read in the order they were
                    // written, int before string.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IStaPayCallBack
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
            public void onResult(int result, String resultStr) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token and argument order here must match the reads in onTransact, or the
                    // other side reads the wrong values.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeString(resultStr);
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote onResult reported; the
                    // finally block returns both parcels to the pool either way.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void onResult(int result, String resultStr) throws RemoteException;
}
