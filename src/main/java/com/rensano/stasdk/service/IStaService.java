package com.rensano.stasdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStaService extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IStaService
    {
        /**
         * Every Proxy call writes this as its interface token and onTransact checks it, so both
         * sides must use the same name.
         */
        private static final String DESCRIPTOR = "com.rensano.stasdk.service.IStaService";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        public static IStaService asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // In the same process the Stub is returned as is and its methods run without parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IStaService))) {
                return ((IStaService)iin);
            }
            return new IStaService.Stub.Proxy(obj);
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
                // Answers Binder.getInterfaceDescriptor from the other side.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_doInit:
                {
                    // Throws SecurityException when the parcel's token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads must follow the Proxy's write order: int, then string, then binder.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    IStaInitCallBack _arg2;
                    // A null binder gives a null callback, which doInit receives unchanged.
                    _arg2 = IStaInitCallBack.Stub.asInterface(data.readStrongBinder());
                    this.doInit(_arg0, _arg1, _arg2);
                    // Lets the Proxy's readException see that the call did not throw.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doPay:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    IStaPayCallBack _arg1;
                    _arg1 = IStaPayCallBack.Stub.asInterface(data.readStrongBinder());
                    this.doPay(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doDestory:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.doDestory();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which answers false.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IStaService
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
            public void doInit(int code, String json, IStaInitCallBack callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Both parcels come from a pool and are recycled in finally, even when transact
                // throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(json);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Flag 0 makes the call synchronous: it waits until doInit has returned.
                    mRemote.transact(Stub.TRANSACTION_doInit, _data, _reply, 0);
                    // Rethrows an exception the Stub wrote into the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void doPay(String productInfo, IStaPayCallBack payCallBack) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productInfo);
                    _data.writeStrongBinder((((payCallBack!=null))?(payCallBack.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_doPay, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public void doDestory() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_doDestory, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        // Codes follow the method order; both sides must be built from the same interface.
        static final int TRANSACTION_doInit = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_doPay = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_doDestory = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
    public void doInit(int code, String json, IStaInitCallBack callback) throws RemoteException;
    public void doPay(String productInfo, IStaPayCallBack payCallBack) throws RemoteException;
    public void doDestory() throws RemoteException;
}
