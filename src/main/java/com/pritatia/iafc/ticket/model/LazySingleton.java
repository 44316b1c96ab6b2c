/*
 * Lazily creates one shared instance using double-checked locking.
 */
package com.pritatia.iafc.ticket.model;

public class LazySingleton {
    /**
     * volatile makes the fully built instance visible to threads that skip the lock.
     */
    private volatile static LazySingleton instance = null;
    private LazySingleton(){//和饿汉单例一样，单例模式需要让外界不可以实例化LazySingleton
    }
    public static  LazySingleton getInstance(){
        if (instance == null){//如果instance!=null，则说明单例已经被创建，那么下面所有的代码都不在执行
            synchronized (LazySingleton.class){
                if(instance ==null){
                    instance = new LazySingleton();
                }
            }
        }
        return instance;
    }
}
