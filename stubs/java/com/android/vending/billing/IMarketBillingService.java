// Stand-in for the interface of the Android Market billing service (v2): a local Binder, no AIDL.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		public static IMarketBillingService asInterface(IBinder service) {
			return (IMarketBillingService) service;
		}
	}
}
