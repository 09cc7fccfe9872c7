/*
 * Lazily created singleton holding a Vector of observers. LooperPushService calls pollObservers,
 * which updates each pending observer and drops the rest, and finishAll, which ends and clears
 * them all.
 */
package com.meizu.flyme.find.pushmonitor;

import android.util.Log;

import com.meizu.flyme.find.push.AppPushReceiver;

import java.util.Iterator;
import java.util.Vector;

/**
 * 消息观察者管理类，提供向观察者注册，注销，和向观察者发送通知接口和方法
 * 
 */
public final class PushObserverManager {

	private static PushObserverManager instance;

	private Vector<PushObserver> observers = new Vector<PushObserver>();

	private PushObserverManager() {

	}

	/**
	 * 获取观察者管理器的单例对象
	 */
	public static PushObserverManager getInstance() {
		if (instance == null) {
			instance = new PushObserverManager();
		}
		return instance;
	}

	/**
	 * 向消息管理器注册一个消息的观察者。
	 * 
	 * @param observer
	 *            观察者
	 */
	public void register(PushObserver observer) {
		// On devices where isMeizuDevice is true nothing is registered, matching
		// LooperPushService.start, which also skips those devices.
		if (!AppPushReceiver.isMeizuDevice()) {
			observers.add(observer);
		}
	}

	/**
	 * 向消息管理器注销一个消息的观察者。
	 * 
	 * @param observer
	 *            观察者
	 */
	public void unregister(PushObserver observer) {
		if (observers.contains(observer)) {
			observers.remove(observer);
		}
	}

	public void finishAll() {
		for (PushObserver observer : observers) {
			if(observer != null){
				observer.finish();
			}
		}
		// Clearing after finish leaves nothing for a later poll.
		observers.clear();
	}

	/**
	 * 消息管理器向观察者发送通知。
	 */
	public void pollObservers() {
		Log.d("PushObserverManager",
				"notifyObserver:" + Thread.currentThread().getName());

		Iterator<PushObserver> iterator = observers.iterator();
		while (iterator.hasNext()) {
			PushObserver observer = iterator.next();

			if (observer.isPending()) {
				observer.update();
			} else {
				// Removal goes through the iterator so the loop does not throw
				// ConcurrentModificationException.
				iterator.remove();
				unregister(observer);
			}
		}
	}
}
