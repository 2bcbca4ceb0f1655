package com.sap.core.persistence.commands.tunnel.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.client.management.TunnelManagementImpl;
import com.sap.core.persistence.commands.tunnel.api.PortsInUseException;
import com.sap.core.persistence.commands.tunnel.entities.DbTunnelInformation;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.Test;

/**
 * The rules by which a database tunnel finds its server and its local ports.
 */
public class TunnelConnectionRulesTest {

	@Test
	public void theTunnelServerIsTheConnectivityTunnelHostOfTheLandscapeAndTheProxyComesFromTheSettings() {
		LocalTunnelEndpoint endpoint = new LocalTunnelEndpoint("https://services.eu1.example:8443", "t1", null);
		assertEquals(new InetSocketAddress("connectivitytunnel.eu1.example", 443), endpoint.address());
		assertEquals(new InetSocketAddress("connectivitytunnel.eu2.example", 443),
				new LocalTunnelEndpoint("https://eu2.example", "t1", null).address());
		assertNull(endpoint.httpsProxy());
		System.setProperty("https.proxyHost", "proxy.example");
		try {
			assertEquals(new InetSocketAddress("proxy.example", 80), endpoint.httpsProxy().address());
			System.setProperty("https.proxyPort", "x");
			endpoint.httpsProxy().address();
			fail("A port that is no number must be refused");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'x'"));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	public void anRsaPrivateKeyInPkcs1FormIsDecoded() throws Exception {
		KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] pkcs1 = PrivateKeyInfo.getInstance(keyPair.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
		String pem = "-----BEGIN RSA PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(pkcs1)
				+ "\n-----END RSA PRIVATE KEY-----\n";
		assertArrayEquals(keyPair.getPrivate().getEncoded(), new PEMDecoder(pem).getPrivateKey().getEncoded());
	}

	@Test
	public void aBusyLocalPortIsMovedToAFreeOne() throws Exception {
		try (ServerSocket busy = new ServerSocket(0)) {
			DbTunnelInformation information = information("ase", busy.getLocalPort());
			LocalMapping[] mappings = new DBSpecificHelper(DBSpecificHelper.DbType.ase).getLocalMappings(information.getVirtualHosts());
			assertEquals("db.localhost", mappings[0].getName());
			assertEquals(ProxyProtocol.JDBC, mappings[0].getProtocol());
			assertTrue(mappings[0].getPort() != busy.getLocalPort());
		}
	}

	@Test
	public void hanaPortsMoveToTheFirstFreeInstanceAndARequiredBusyInstanceFails() throws Exception {
		DbTunnelInformation information = information("hana", 30015, 40017);
		LocalMapping[] mappings = new HanaSpecificHelper(DBSpecificHelper.DbType.hana, information, -1, new int[] { 0 })
				.getLocalMappings(information.getVirtualHosts());
		assertEquals(30115, mappings[0].getPort());
		assertEquals(40117, mappings[1].getPort());
		assertEquals(ProxyProtocol.TCP, mappings[1].getProtocol());
		try (ServerSocket busy = new ServerSocket(30215)) {
			new HanaSpecificHelper(DBSpecificHelper.DbType.hana, information, 2, null).getLocalMappings(information.getVirtualHosts());
			fail("The busy ports of a required instance must be reported");
		} catch (PortsInUseException e) {
			assertEquals(30215, (int) e.getPortsInUse().get(0));
		}
	}

	@Test
	public void aDirectTunnelWithRoutingThatIsNoRoutingInformationFailsToConnect() throws Exception {
		DirectTunnelOperator operator = new TunnelManagementImpl().createDirectTunnelOperator(
				new LocalTunnelEndpoint("https://services.localhost", "t1", null), "client", "not xml");
		assertEquals("t1", operator.tunnelId());
		try {
			operator.connect();
			fail("Routing that is no RoutingInformation must fail the connect");
		} catch (ConnectionFailedException e) {
			assertEquals(TunnelInformation.State.CONNECT_FAILED, operator.tunnelInformation().state());
			assertEquals(e, operator.tunnelInformation().error());
		}
	}

	private static DbTunnelInformation information(String type, int... ports) {
		StringBuilder hosts = new StringBuilder();
		for (int port : ports) {
			hosts.append(hosts.length() == 0 ? "" : ",").append("{\"virtualHost\":\"db.localhost\",\"port\":").append(port).append("}");
		}
		return new Gson().fromJson("{\"dbIdentifier\":\"" + type + "\",\"virtualHosts\":[" + hosts + "]}", DbTunnelInformation.class);
	}
}
