/*
 * Covers notification subscription in the browser: the notification info tree, subscribing through
 * the Subscribe toggle, the filtered log of received notifications, the error shown when
 * subscribing fails, and the model's dispose and re-subscribe cycle without widgets. Notifications
 * are raised through the fixture's sample MBean, and messages() reads the log for checks.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class NotificationsTest extends BrowserFixture {

	@Test
	public void subscribedNotificationsAreLoggedAndFiltered() {
		select(SAMPLE);
		List<String> info = new ArrayList<String>();
		for (TreeItem item : find(part(NotificationInfoSectionPart.class).getSection(), Tree.class).get(0).getItems()) {
			info.add(item.getText());
			for (TreeItem type : item.getItems()) {
				info.add(" " + type.getText());
			}
		}
		assertEquals(List.of("Emitted [javax.management.Notification]", " test.emitted"), info);

		Button subscribe = subscribe();
		press(subscribe);
		sample.emit("alpha");
		sample.emit("beta");
		// Delivery can lag the emit, so the test waits for both messages in any order.
		waitUntil(() -> messages().size() == 2 && messages().containsAll(List.of("alpha", "beta")));
		// The filter ALP keeps alpha and drops beta, so matching ignores case.
		find(part(MBeanNotificationLogSectionPart.class).getSection(), Text.class).get(0).setText("ALP");
		assertEquals(List.of("alpha"), messages());

		// A second press unsubscribes: alpine would pass the filter but is never logged.
		press(subscribe);
		sample.emit("alpine");
		dispatch();
		assertFalse(subscribe.getSelection());
		assertEquals(List.of("alpha"), messages());

		select(PLAIN);
		assertFalse(subscribe().getEnabled());
	}

	@Test
	public void failedSubscriptionIsReportedAndLeavesSubscribeUnticked() throws Exception {
		select(SAMPLE);
		// Unregistering after the select leaves the page on SAMPLE while the subscription call
		// must fail.
		server.unregisterMBean(SAMPLE);
		List<String> dialogs = dialogsDuring(() -> {
			press(subscribe());
			waitUntil(() -> !subscribe().getSelection());
			// A last dispatch lets an error dialog still queued open while dialogsDuring is
			// watching.
			dispatch();
		});
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0), dialogs.get(0).startsWith("Could not subscribe to the notifications of the MBean: "));
	}

	@Test
	public void disposeUnsubscribesAndTheModelCanSubscribeAgain() throws Exception {
		NotificationsModel model = new NotificationsModel(SAMPLE, server);
		final int[] changes = new int[1];
		Observer counter = (o, arg) -> changes[0]++;
		model.addObserver(counter);
		model.setSubscriptionEnabled(true);
		sample.emit("one");
		model.dispose();
		sample.emit("two");
		assertFalse(model.getSubscriptionEnabled());
		model.setSubscriptionEnabled(true);
		sample.emit("three");
		// The log outlives dispose: it holds one and three, two having arrived while unsubscribed,
		// and the observer must count four changes in all.
		assertEquals(2, model.getNotifications().size());
		assertEquals("three", model.getNotifications().get(1).getMessage());
		assertEquals(4, changes[0]);
	}

	private Button subscribe() {
		return button(part(NotificationInfoSectionPart.class).getSection(), "Subscribe");
	}

	/**
	 * The Message column of the log's rows, top to bottom.
	 */
	private List<String> messages() {
		Table table = find(part(MBeanNotificationLogSectionPart.class).getSection(), Table.class).get(0);
		List<String> messages = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			messages.add(item.getText(4));
		}
		return messages;
	}
}
