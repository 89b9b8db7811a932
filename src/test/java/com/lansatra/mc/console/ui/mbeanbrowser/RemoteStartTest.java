/*
 * Runs the browser page over a real JMX remote connection and checks that the MBean tree and its
 * selection come through it. The overridden connect hook starts an RMI connector server around the
 * fixture's MBeanServer and returns a client's connection to it. The After method closes that
 * client and stops the server once each test ends.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/**
 * The start on a JMX service URL: the page opens on a connector's connection to the fixture's
 * MBeanServer, served over RMI on loopback.
 */
public class RemoteStartTest extends BrowserFixture {
	private JMXConnectorServer m_connectorServer;
	private JMXConnector m_connector;

	@Override
	protected MBeanServerConnection connect(MBeanServer server) throws Exception {
		// The URL names no port, so the server's exported object gets one when it starts; this is
		// why the client connects to getAddress() after start() rather than to this URL.
		m_connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi://localhost"), null, server);
		m_connectorServer.start();
		m_connector = JMXConnectorFactory.connect(m_connectorServer.getAddress());
		return m_connector.getMBeanServerConnection();
	}

	@After
	public void stopConnector() throws Exception {
		m_connector.close();
		m_connectorServer.stop();
	}

	@Test
	public void pageOnAServiceUrlShowsTheRemoteMBeans() {
		Tree tree = find(part(MBeanTreeSectionPart.class).getSection(), Tree.class).get(0);
		select(SAMPLE);
		List<String> mbeans = new ArrayList<String>();
		for (TreeItem item : item(tree.getItems(), "test").getItems()) {
			mbeans.add(item.getText());
		}
		// Both MBeans of the test domain must arrive through the connector, in this order, and
		// selecting SAMPLE must leave its row selected with the ObjectName as data.
		assertEquals(List.of("type=Plain", "type=Sample"), mbeans);
		assertEquals(SAMPLE, tree.getSelection()[0].getData());
	}
}
