/*
 * Supplies Manager instances by class, creating them by reflection and initializing them with the
 * application context. getManager goes to the lazily built singleton, which looks the class up in
 * its strong map, then its weak map, and otherwise creates a new instance. A TYPE_STRONG manager
 * is held for the registry's lifetime, and a TYPE_WEAK one only while something else references
 * it. Any other type, such as TYPE_ON_DEMAND, is created anew on each call.
 */
package com.meizu.flyme.find.manager;

import android.content.Context;

import com.meizu.flyme.find.PhoneLocationApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 管理类仓库
 */
public final class ManagerRegistry {
    private Context context;
    private HashMap<Class<? extends Manager>, Manager> strongManagers;
    private HashMap<Class<? extends Manager>, WeakReference<? extends Manager>> weakManagers;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built registry.
     */
    private volatile static ManagerRegistry instance = null;


    private ManagerRegistry(Context context) {
        this.strongManagers = new HashMap<Class<? extends Manager>, Manager>();
        this.weakManagers = new HashMap<Class<? extends Manager>, WeakReference<? extends Manager>>();
        this.context = context;
    }


    static ManagerRegistry getInstance() {
        if (ManagerRegistry.instance == null) {
            synchronized (ManagerRegistry.class) {
                if (ManagerRegistry.instance == null) {
                    // The context comes from the application singleton; if that is null, every
                    // loadManager call throws.
                    PhoneLocationApplication application = PhoneLocationApplication.getInstance();
                    instance = new ManagerRegistry(application);
                }
            }
        }
        return instance;
    }

    public static <T extends Manager> T getManager(Class<T> clazz) {
        ManagerRegistry registry = getInstance();
        return registry.loadManager(clazz);
    }

    /**
     * Checks the strong cache, then the weak cache, then creates one. Locking on the registry lets
     * only one caller create an instance at a time.
     */
    private <T extends Manager> T loadManager(Class<T> clazz) {
        if (clazz == null) {
            throw new NullPointerException("the param of getManager can't be null.");
        } else if (this.context == null) {
            throw new NullPointerException("the context can't be null");
        }

        synchronized (this) {
            T manager = null;
            if (this.strongManagers.containsKey(clazz)) {
                manager = clazz.cast(this.strongManagers.get(clazz));
            }
            if (manager == null) {
                WeakReference<? extends Manager> managerRef = this.weakManagers
                        .get(clazz);
                if (managerRef != null) {
                    // The referent may already have been collected, in which case get returns null
                    // and a fresh instance replaces the map entry below.
                    manager = clazz.cast(managerRef.get());
                }
            }
            if (manager == null) {
                try {
                    // newInstance needs a public no-argument constructor. If it throws, null is
                    // returned; if init throws, the new instance is returned without being cached.
                    manager = clazz.newInstance();
                    manager.init(this.context);
                    if (manager.getType() == Manager.TYPE_STRONG) {
                        this.strongManagers.put(clazz, manager);
                    } else if (manager.getType() == Manager.TYPE_WEAK) {
                        this.weakManagers.put(clazz,
                                new WeakReference<T>(manager));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return manager;
        }
    }
}
