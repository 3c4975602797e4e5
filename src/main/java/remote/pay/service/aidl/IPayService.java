/*
 * Calls the pay service across Binder. asInterface turns an IBinder into an IPayService: it
 * returns the local object when that object lives in this process, and a Proxy otherwise. The
 * Proxy packs the call's arguments into a Parcel and sends them as one transaction. The callback
 * travels as a Binder, so the other side can call back through IPayCallback.
 */
package remote.pay.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This app's Binder contract with the external pay app: buy one product; the result comes back
 * through the IPayCallback. This app only calls it, so the Stub here has no onTransact; the rest is in
 * the form the AIDL tool gives.
 */
public interface IPayService extends IInterface {
    void purchase(String productId, String developerPayload, String itemType, String extra, IPayCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPayService {
        private static final String DESCRIPTOR = "remote.pay.service.aidl.IPayService";
        static final int TRANSACTION_purchase = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. For an in-process binder, queryLocalInterface finds the object
         * that the Stub constructor attached, so no parceling happens.
         */
        public static IPayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPayService) {
                return (IPayService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPayService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void purchase(String productId, String developerPayload, String itemType, String extra, IPayCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side's enforceInterface reject a transaction
                    // meant for another interface. The four strings then go in declaration order,
                    // and the receiver must read them back in the same order.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(productId);
                    data.writeString(developerPayload);
                    data.writeString(itemType);
                    data.writeString(extra);
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flags 0 make this a blocking two-way call; readException rethrows any
                    // exception the remote side wrote into reply.
                    remote.transact(TRANSACTION_purchase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
