/*
 * Carries no data, so posting one through post2 on the default EventBus only signals subscribers
 * of this type.
 */
package com.fenvato.smarthome.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desciption 通过默认的EventBus发送事件： NotifyEvent.post2(new NotifyEvent());
 */
public class NotifyEvent {
  
  public static void post2(NotifyEvent event) {
	  EventBus.getDefault().post(event);
  }

}
