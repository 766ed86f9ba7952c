/*
 * Carries one string, and postSticky2 posts it as a sticky event on the default EventBus, where
 * the latest one stays available to subscribers that register later.
 */
package com.fenvato.smarthome.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desciption 通过默认的EventBus发送粘性事件： StringEvent.postSticky2(new StringEvent(value));
 */
public class StringEvent {
    
    String value;
    
    public StringEvent(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    public static void postSticky2(StringEvent event) {
        EventBus.getDefault().postSticky(event);
    }
    
}
