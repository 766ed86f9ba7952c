/*
 * Wraps one boolean in an event object, and post3 posts it on EventBus's default instance so that
 * subscribers to FlagEvent receive the flag.
 */
package com.fenvato.smarthome.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desciption 通过默认的EventBus发送事件： FlagEvent.post3(new FlagEvent(flag));
 */
public class FlagEvent {
    
    private boolean flag;
    
    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
    
    public boolean getFlag() {
        return flag;
    }
    
    public static void post3(FlagEvent event) {
        EventBus.getDefault().post(event);
    }
    
}
