/*
 * One HandlerThread owns all event state: listener registration, unregistration and dispatch all
 * go through one Handler, so they run in queue order on that thread. post(Event) queues an event
 * under a message code for its id. post(Creator) first runs the creator's getData on a small
 * thread pool, then posts the result. The latest event for each id is cached and can be replayed
 * to new listeners. registerListener and post need start first, since mHandler exists only after
 * it.
 */
package com.meizu.nebula.event;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.meizu.nebula.INebulaService;
import com.meizu.nebula.common.AndroidInterceptor;
import com.meizu.nebula.common.InterfaceInterceptor;
import com.meizu.nebula.util.NebulaLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventCore {

	String mTag = "EventCore";
	private static EventCore sInstance;
	private Context mContext;
	private boolean mRunning;
	HandlerThread mEventThread;
	/** 缓存每个事件id最近一次的事件 */
	HashMap<Integer, Event> mEventMap;
	/**
	 * Listeners per event id, kept in registration order, which is the order onEvent is called in.
	 */
	HashMap<Integer, ArrayList<IListener>> mListenerMap;
	private ExecutorService mExecutor;
	private InterfaceInterceptor mInterfaceInterceptor;
	Handler mHandler;

	private final int WHAT_QUIT = 1;
	private final int WHAT_REGISTER_LISTENER = 2;
	private final int WHAT_UNREGISTER_LISTENER = 3;
	/**
	 * An event's message code is this plus its id, e.g. id 2 gives 0x01000002. This keeps events
	 * apart from control codes 1 to 3 and gives each id its own code.
	 */
	private final int WHAT_SEND = 0x01000000;
	private INebulaService mNetService;
	private INebulaService mDeviceService;

	EventCore(Context context) {
		mContext = context;
		mRunning = false;
		mNetService = new NetService(this);
		mDeviceService = new DeviceInfoService(this);
	}

	/**
	 * 启动事件系统，支持重复启动
	 */
	public void start() {
		if (!mRunning) {
			mEventThread = new HandlerThread(mTag);
			mEventThread.start();
			NebulaLogger.init(mEventThread.getLooper());
			mInterfaceInterceptor = new AndroidInterceptor(mEventThread.getLooper());
			mInterfaceInterceptor.start();
			mHandler = new Handler(mEventThread.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					ArrayList<IListener> listeners = null;
					switch (msg.what) {
					case WHAT_QUIT:
						// Delayed events that are not yet due when quit is handled are dropped
						// here.
						removeCallbacksAndMessages(null);
						NebulaLogger.destroy();
						Looper.myLooper().quit();
						break;
					case WHAT_REGISTER_LISTENER:
						listeners = mListenerMap.get(msg.arg1);
						if(listeners == null) {
							listeners = new ArrayList<IListener>();
							mListenerMap.put(msg.arg1, listeners);
						}
						// A listener that is already present is ignored, along with its replay
						// request.
						if(!listeners.contains(msg.obj)) {
							listeners.add((IListener)msg.obj);
							if (msg.arg2 == 1 && mEventMap.containsKey(msg.arg1)) {
								// deliver latest event data
								((IListener)msg.obj).onEvent(mEventMap.get(msg.arg1));
							}
						}						
						break;
					case WHAT_UNREGISTER_LISTENER:
						listeners = mListenerMap.get(msg.arg1);
						if (listeners != null) {
							listeners.remove(msg.obj);
						}
						break;
					default:
						if (msg.what >= WHAT_SEND && msg.obj instanceof Event) {
							Event event = (Event) msg.obj;
							// Cached before dispatch, so a listener registering later with
							// deliverLatest receives this same Event object.
							mEventMap.put(event.getId(), event);
							NebulaLogger.i(mTag, "[dispatch] " + event);
							listeners = mListenerMap.get(event.getId());
							if (listeners != null) {
								for (IListener l : listeners) {
									l.onEvent(event);
								}
							}
						}
						break;
					}
				}
			};
			mEventMap = new HashMap<Integer, Event>();
			mListenerMap = new HashMap<Integer, ArrayList<IListener>>();
			// One core thread; further tasks queue up to 100 before up to 3 threads run, and
			// beyond that the default policy throws RejectedExecutionException.
			mExecutor = new ThreadPoolExecutor(1, 3, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100, true));
			mRunning = true;
			// Services start after mRunning is true, because their start posts creators and post
			// checks that flag.
			mDeviceService.start();
			mNetService.start();
		}
	}

	/**
	 * 停止事件系统，支持重复停止。停止事件系统后，会完成在消息队列中的消息，取消之后到达的消息
	 */
	public void stop() {
		if (mRunning) {
			// Services stop while mRunning is still true. Afterwards post returns false, so
			// results from pool tasks that finish late are not queued.
			mNetService.stop();
			mDeviceService.stop();
			mRunning = false;
			mInterfaceInterceptor.stop();
			mExecutor.shutdown();
			mHandler.sendEmptyMessage(WHAT_QUIT);
		}
	}

	/**
	 * 获取事件系统运行的Context
	 * 
	 * @return 事件系统运行的Context
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 获取端到端接口拦截器。可使用此拦截器，对端到端的接口进行操作。
	 * @return 端到端接口拦截器
	 */
	public InterfaceInterceptor getInterfaceInterceptor() {
		return mInterfaceInterceptor;
	}
	
	public ExecutorService getExecutor() {
		return mExecutor;
	}
	
	/**
	 * 注册事件监听器。使用{@link #stop()}结束后清除所有监听器
	 * 
	 * @param eventId
	 *            事件id
	 * @param listener
	 *            监听器
	 * @param deliverLatest
	 *            是否传递最近一次的消息
	 */
	public EventCore registerListener(int eventId, IListener listener, boolean deliverLatest) {
		mHandler.obtainMessage(WHAT_REGISTER_LISTENER, eventId, deliverLatest ? 1 : 0, listener).sendToTarget();
		return this;
	}

	/**
	 * 注销事件监听器
	 * 
	 * @param eventId
	 *            事件id
	 * @param listener
	 *            监听器
	 */
	public EventCore unregisterListener(int eventId, IListener listener) {
		mHandler.obtainMessage(WHAT_UNREGISTER_LISTENER, eventId, 0, listener).sendToTarget();
		return this;
	}

	/**
	 * 获取事件系统的Looper
	 * 
	 * @return 事件系统的Looper
	 */
	public Looper getLooper() {
		return mEventThread.getLooper();
	}

	/**
	 * 获取缓存的事件数据。返回null或者返回数据是否有效由调用事件系统的模块自己根据情况进行判断。不对数据进行过期处理。
	 * 
	 * @param eventId
	 *            事件id
	 * @return 缓存的事件数据
	 */
	public Event getEvent(int eventId) {
		return mEventMap.get(eventId);
	}

	/**
	 * 将事件加入消息队列
	 * 
	 * @param event
	 *            事件
	 * @return 是否增加成功，如果事件系统未开启返回false
	 */
	public boolean post(Event event) {
		boolean ret = true;
		if (mRunning) {
			Message msg = mHandler.obtainMessage(WHAT_SEND + event.getId(), event);
			// Replaces a pending event of the same id and restarts its delay. Two posts of id 1
			// with a 500 ms delay, sent 200 ms apart, dispatch only the second, 700 ms after the
			// first.
			if (mHandler.hasMessages(msg.what)) {
				mHandler.removeMessages(msg.what);
			}
			mHandler.sendMessageDelayed(msg, event.getDelay());

		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * 使用Creator post事件。EventCore会在线程池中执行Creator.getData方法，结果作为该事件的数据
	 * 
	 * @param creator
	 *            事件的创建方法
	 * @return 是否增加成功，如果事件系统未开启返回false
	 */
	public boolean post(final Event.Creator creator) {
		boolean ret = true;
		if (mRunning) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread; any Throwable from getData becomes an error event
					// with the same id.
					Event ev = new Event(creator.getId());
					try {
						ev.setData(creator.getData());
						ev.setDelay(creator.getDelay());
					} catch (Throwable e) {
						ev.setError(e);
					}
					post(ev);
				}
			});
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * 创建事件系统。多次调用之后只保留第一个实例
	 * 
	 * @param context
	 *            事件系统运行的Context
	 * @return 事件系统实例
	 */
	public synchronized static EventCore createInstance(Context context) {
		// Later calls return the first instance and ignore their context.
		if (sInstance == null) {
			sInstance = new EventCore(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * 获取事件系统实例
	 * 
	 * @return 事件系统实例
	 */
	public synchronized static EventCore getInstance() {
		return sInstance;
	}

}
