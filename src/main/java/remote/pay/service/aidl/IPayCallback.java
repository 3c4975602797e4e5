/*
 * Receives the pay result across Binder. The Stub answers a single transaction code: it checks the
 * interface token, reads an int and two strings in that order, and passes them to onPayResult. Any
 * other code falls through to Binder's default handling.
 */
package remote.pay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The external pay app's answer to IPayService.purchase (one-way): resultCode 0 paid, -1 failed,
 * -2 cancelled. This app only receives it, so only the Stub is here, in the form the AIDL tool gives.
 */
public interface IPayCallback extends IInterface {
    void onPayResult(int resultCode, String errorMsg, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IPayCallback {
        private static final String DESCRIPTOR = "remote.pay.service.aidl.IPayCallback";
        static final int TRANSACTION_onPayResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            // The read order (int, string, string) must match the order the sender writes them in;
            // nothing is written to reply.
            onPayResult(data.readInt(), data.readString(), data.readString());
            return true;
        }
    }
}
