package remote.pay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The external pay app's answer to IPayService.purchase, in the form the AIDL tool gives (one-way):
 * resultCode 0 paid, -1 failed, -2 cancelled.
 */
public interface IPayCallback extends IInterface {
    void onPayResult(int resultCode, String errorMsg, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IPayCallback {
        private static final String DESCRIPTOR = "remote.pay.service.aidl.IPayCallback";
        static final int TRANSACTION_onPayResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPayCallback) {
                return (IPayCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onPayResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onPayResult(data.readInt(), data.readString(), data.readString());
            return true;
        }

        private static class Proxy implements IPayCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPayResult(int resultCode, String errorMsg, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeString(errorMsg);
                    data.writeString(extra);
                    remote.transact(TRANSACTION_onPayResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
