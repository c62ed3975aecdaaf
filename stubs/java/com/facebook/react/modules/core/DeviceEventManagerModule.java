/*
 * Holds only the RCTDeviceEventEmitter interface; React Native's class is itself a native module.
 */
package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's device event module.
 */
public class DeviceEventManagerModule {

    /** The JS module that receives device events. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
