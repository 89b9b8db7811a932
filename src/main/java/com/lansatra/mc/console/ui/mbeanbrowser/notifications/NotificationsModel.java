package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * The notifications of one MBean: its MBean info, and the notifications received while a JMX
 * listener is subscribed. Observers are notified, on the thread that causes it, whenever a
 * notification arrives or the subscription changes.
 */
public class NotificationsModel extends Observable {

	private final ObjectName m_objectName;
	private final MBeanServerConnection m_connection;
	private final MBeanInfo m_mbeanInfo;
	private final boolean m_supportsSubscriptions;
	private final List<Notification> m_notifications = new ArrayList<Notification>();
	private final NotificationListener m_listener = new NotificationListener() {
		public void handleNotification(Notification notification, Object handback) {
			synchronized (m_notifications) {
				m_notifications.add(notification);
			}
			fireChanged();
		}
	};
	/** Changed on the UI thread only; read by the observers' UI runnables. */
	private volatile boolean m_subscriptionEnabled;

	public NotificationsModel(ObjectName objectName, MBeanServerConnection connection) throws IOException, JMException {
		m_objectName = objectName;
		m_connection = connection;
		m_mbeanInfo = connection.getMBeanInfo(objectName);
		// Only a broadcaster accepts a notification listener.
		m_supportsSubscriptions = connection.isInstanceOf(objectName, NotificationBroadcaster.class.getName());
	}

	public MBeanInfo getMBeanNoticationInfo() {
		return m_mbeanInfo;
	}

	public List<Notification> getNotifications() {
		synchronized (m_notifications) {
			return new ArrayList<Notification>(m_notifications);
		}
	}

	public boolean supportsSubscriptions() {
		return m_supportsSubscriptions;
	}

	public boolean getSubscriptionEnabled() {
		return m_subscriptionEnabled;
	}

	public void setSubscriptionEnabled(boolean enabled) throws IOException, JMException {
		if (enabled == m_subscriptionEnabled) {
			return;
		}
		try {
			if (enabled) {
				m_connection.addNotificationListener(m_objectName, m_listener, null, null);
			} else {
				m_connection.removeNotificationListener(m_objectName, m_listener);
			}
			m_subscriptionEnabled = enabled;
		} finally {
			// Also on failure, so that the check box shows the unchanged state again.
			fireChanged();
		}
	}

	private void fireChanged() {
		setChanged();
		notifyObservers();
	}

	/**
	 * Removes the JMX listener, if subscribed. The model stays usable and can subscribe again.
	 */
	public void dispose() {
		if (m_subscriptionEnabled) {
			m_subscriptionEnabled = false;
			try {
				m_connection.removeNotificationListener(m_objectName, m_listener);
			} catch (Exception e) {
				// The MBean or the connection is gone, so no listener is left to remove.
			}
		}
	}
}
