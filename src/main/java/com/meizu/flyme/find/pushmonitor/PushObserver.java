/*
 * Polled contract: isPending picks update or removal; finish ends the observer.
 */
package com.meizu.flyme.find.pushmonitor;

public abstract interface PushObserver<T> {

	public abstract void update();

	public abstract boolean isPending();
	
	public abstract void finish();
}
