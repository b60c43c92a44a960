/*
 * Dispatches messages to receivers keyed by the message's exact runtime class, with one receiver
 * per class. Receivers are held through weak references, so a receiver can be garbage-collected
 * without unregistering. Instances are indexed by ID in a static list and created lazily.
 * Registration and delivery share the class-wide lock.
 */
package com.tordetec.appsponsorsdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageCenter {
	
	public interface IMessage {
		public String getMessage();
		public Object getObject();
	}
	
	public interface IMessageReciver {
		public void onMessage(IMessage message);
	}
	
	private static ArrayList<MessageCenter> instances = new ArrayList<MessageCenter>();

	private Map<Class<?>, WeakReference<IMessageReciver>> mReceiverMap;

	private MessageCenter() {
		mReceiverMap = new HashMap<Class<?>, WeakReference<IMessageReciver>>();
	}
	
	public static MessageCenter getInstance(int id) {
		// Each call adds at most one instance, so IDs must first be requested in order 0, 1, 2,
		// and so on. Asking for 2 while the list is empty adds one instance, and get(2) then
		// throws IndexOutOfBoundsException.
		if (instances.size() <= id) {
			synchronized (MessageCenter.class) {
				if (instances.size() <= id) {
					instances.add(new MessageCenter());
				}				
			}
		}
		return instances.get(id);
	}

	public void registerMessageReciver(IMessageReciver receiver, Class<?> clss) {
		if(receiver == null || clss == null)
			return;
		
		synchronized (MessageCenter.class) {
			WeakReference<IMessageReciver> weakReference = new WeakReference<IMessageReciver>(receiver);
			// Registering again for the same class replaces the previous receiver.
			mReceiverMap.put(clss, weakReference);
		}
	}

	public void sendMessage(IMessage message) {
		synchronized (MessageCenter.class) {
			// The lookup uses the exact class, so subclasses of a registered class are not
			// matched. onMessage runs synchronously on the caller's thread while the lock is held.
			WeakReference<IMessageReciver> reference = mReceiverMap.get(message.getClass());

			if (reference == null)
				return;
			
			IMessageReciver reciver = reference.get();	
			if (reciver == null)
				return;
			
			reciver.onMessage(message);
		}
	}


}
