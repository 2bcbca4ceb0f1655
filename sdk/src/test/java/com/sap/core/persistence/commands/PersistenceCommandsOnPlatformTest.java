package com.sap.core.persistence.commands;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The persistence commands through the console's main entry against the platform stand-in. Each
 * test has an account of its own with two schemas (shop: HANA, xspkg: HANA XS), two databases
 * (hdb1: HANA on system hanasys1, asedb1: ASE with user aseuser) and a binding of asedb1 to the
 * default data source of application shopapp.
 */
public class PersistenceCommandsOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static int accounts;
	private String account;
	private PersistenceConsole neo;

	@Before
	public void madeUpInput() throws Exception {
		// The pre-increment makes the first test's account acc1, the second acc2, and so on.
		account = "acc" + ++accounts;
		neo = new PersistenceConsole(platform, account);
		neo.putSchema("shop", "hana", "1.00.122");
		neo.putSchema("xspkg", "hanaxs", "1.00.122");
		neo.remote(0, "create-db-hana", "-i", "hdb1", "--dbsystem", "hanasys1", "--db-password", "Hana1234");
		neo.remote(0, "create-db-ase", "-i", "asedb1", "--dbsystem", "asesys1", "--db-user", "aseuser", "--db-password", "Ase12345",
				"--db-size", "100");
		// With no -s flag, asedb1 goes to the application's default data source; unbindDb,
		// updateDbBinding and deleteDbAse depend on this binding.
		neo.remote(0, "bind-db", "-b", "shopapp", "-i", "asedb1", "--db-user", "aseuser", "--db-password", "Ase12345");
	}

	@Test
	public void listSchemas() {
		String out = neo.remote(0, "list-schemas", "--verbose");
		// (?s) lets .* cross line breaks, so shop's row only has to come somewhere before xspkg's
		// row, with the literal <unknown> in its third column.
		assertTrue(out, out.matches("(?s).*shop +HANA +<unknown> +1.00.122.*xspkg +HANAXS.*"));
	}

	@Test
	public void displaySchemaInfo() {
		neo.remote(0, "bind-schema", "-b", "shopapp", "-s", "jdbc/shop", "-i", "shop");
		String out = neo.remote(0, "display-schema-info", "-i", "shop");
		assertTrue(out, out.contains("DB Type: HANA") && out.matches("(?s).*shopapp +jdbc/shop.*"));
		// An unknown schema ends with exit code 1, and its message is in the captured text, which
		// includes standard error.
		assertTrue(neo.remote(1, "display-schema-info", "-i", "nope").contains("Schema 'nope' not found"));
	}

	@Test
	public void bindSchemaAndUnbindSchema() {
		assertTrue(neo.remote(0, "bind-schema", "-b", "shopapp", "-s", "jdbc/shop", "-i", "shop")
				.contains("Schema 'shop' bound to the data source 'jdbc/shop' of the account '" + account + "', application 'shopapp'"));
		assertTrue(neo.remote(0, "unbind-schema", "-b", "shopapp", "-s", "jdbc/shop").contains("Schema 'shop' unbound"));
		// Unbinding the same data source a second time must fail with exit code 1.
		neo.remote(1, "unbind-schema", "-b", "shopapp", "-s", "jdbc/shop");
	}

	@Test
	public void bindDbAndListApplicationDatasources() {
		// A wrong password is refused with exit code 1 before the valid binding of hdb1 to jdbc/b
		// is made.
		assertTrue(neo.remote(1, "bind-db", "-b", "shopapp", "-s", "jdbc/b", "-i", "asedb1", "--db-user", "aseuser", "--db-password",
				"wrong").contains("Invalid credentials of database user 'aseuser'"));
		assertTrue(neo.remote(0, "bind-db", "-b", "shopapp", "-s", "jdbc/b", "-i", "hdb1", "--db-user", "SYSTEM", "--db-password",
				"Hana1234").contains("Database 'hdb1' bound to the data source 'jdbc/b'"));
		String out = neo.remote(0, "list-application-datasources", "-b", "shopapp");
		// The setup binding shows as <DEFAULT>, and hdb1 is listed after asedb1 with type hanamdc.
		assertTrue(out, out.matches("(?s).*asedb1 +ase +<DEFAULT> +aseuser.*hdb1 +hanamdc +jdbc/b +SYSTEM.*"));
	}

	@Test
	public void unbindDb() {
		assertTrue(neo.remote(0, "unbind-db", "-b", "shopapp").contains("Database  'asedb1' unbound from the default data source"));
		// Once it is unbound, the database must no longer appear among the application's schemas.
		assertFalse(neo.remote(0, "list-application-schemas", "-b", "shopapp").contains("asedb1"));
	}

	@Test
	public void bindHanaDbmsAndUnbindHanaDbms() {
		assertTrue(neo.remote(0, "bind-hana-dbms", "-b", "shopapp", "-s", "jdbc/h", "-i", "hanasys1", "--db-user", "SYSTEM",
				"--db-password", "Hana1234").contains("Productive HANA instance 'hanasys1' bound to the data source 'jdbc/h'"));
		assertTrue(neo.remote(0, "unbind-hana-dbms", "-b", "shopapp", "-s", "jdbc/h").contains("unbound from the data source 'jdbc/h'"));
		// Binding the ASE system asesys1 as a HANA instance must fail with exit code 1.
		neo.remote(1, "bind-hana-dbms", "-b", "shopapp", "-i", "asesys1", "--db-user", "aseuser", "--db-password", "Ase12345");
	}

	@Test
	public void updateDbBinding() {
		assertTrue(neo.remote(0, "update-db-binding", "-b", "shopapp", "--db-user", "aseuser", "--db-password", "Ase12345").contains(
				"Binding to the default data source of the account '" + account + "', application 'shopapp' updated using basic "
						+ "authentication with database user 'aseuser'"));
		// The same binding is switched to X.509 with a key store; the output also names the
		// runtime, and the listing after it no longer shows the database user.
		String out = neo.remote(0, "update-db-binding", "-b", "shopapp", "--keystore-name", "ks", "--keystore-password", "pw");
		assertTrue(out, out.contains("updated using X.509 authentication with key store 'ks'") && out.contains("Java Web Tomcat 8"));
		assertFalse(neo.remote(0, "list-application-schemas", "-b", "shopapp").contains("aseuser"));
		// An application that has no binding cannot be updated, so the command ends with exit code
		// 1.
		neo.remote(1, "update-db-binding", "-b", "other", "--db-user", "aseuser", "--db-password", "Ase12345");
	}

	@Test
	public void schemaAccessGrants() {
		// The grant prints its access token as the last word of its output; the grantee is a
		// second account, this account's name plus 'x', with its application billing.
		String token = lastWord(neo.remote(0, "grant-schema-access", "-i", "shop", "-b", account + "x:billing"));
		// The last column reads 'no' until the grantee binds with the token, and 'yes' after that.
		assertTrue(neo.remote(0, "list-schema-access-grants").matches("(?s).*" + token + " +shop +" + account + "x:billing +no.*"));
		PersistenceConsole other = new PersistenceConsole(platform, account + "x");
		other.remote(0, "bind-schema", "-b", "billing", "--access-token", token);
		// The grantee sees the schema under the granting account's name, for example acc1:shop for
		// account acc1.
		assertTrue(other.remote(0, "list-application-schemas", "-b", "billing").contains(account + ":shop"));
		assertTrue(neo.remote(0, "list-schema-access-grants", "-i", "shop").matches("(?s).*" + token + ".* yes.*"));
		assertTrue(neo.remote(0, "revoke-schema-access", "--access-token", token, "--silent")
				.contains("Access to schema 'shop' from application '" + account + "x:billing' revoked."));
		assertFalse(neo.remote(0, "list-schema-access-grants").contains(token));
	}

	@Test
	public void listDbsAndListDbms() {
		String dbs = neo.remote(0, "list-dbs", "--verbose");
		assertTrue(dbs, dbs.matches("(?s).*asedb1 +asesys1 +ase +16.0 +STARTED.*hdb1 +hanasys1 +hanamdc +2.00 +STARTED.*"));
		String dbms = neo.remote(0, "list-dbms");
		assertTrue(dbms, dbms.matches("(?s).*Dedicated:.*asesys1 +ASE.*hanasys1 +HANAMDC.*Shared:.*HANA +1.00.122.*HANAXS +1.00.122.*"));
	}

	@Test
	public void grantListAndRevokeDbAccess() {
		PersistenceConsole other = new PersistenceConsole(platform, account + "x");
		// Before any grant is made, binding the other account's database fails with exit code 1.
		other.remote(1, "bind-db", "-b", "billing", "-i", account + ":asedb1", "--db-user", "aseuser", "--db-password", "Ase12345");
		assertTrue(neo.remote(0, "grant-db-access", "-i", "asedb1", "--to-account", account + "x", "--permissions", "TUNNEL,BINDING")
				.contains("Request to grant permissions sent."));
		// Lower-case 'tunnel' is read as the TUNNEL already granted, so there is nothing new to
		// grant.
		assertTrue(neo.remote(0, "grant-db-access", "-i", "asedb1", "--to-account", account + "x", "--permissions", "tunnel")
				.contains("No new permissions to be granted."));
		String list = neo.remote(0, "list-db-access-permissions", "--permissions", "BINDING");
		// Filtering by BINDING leaves out the TUNNEL row that the same grant created.
		assertTrue(list, list.matches("(?s).*asedb1 +" + account + "x +BINDING +ACTIVE.*") && !list.contains("TUNNEL"));
		other.remote(0, "bind-db", "-b", "billing", "-i", account + ":asedb1", "--db-user", "aseuser", "--db-password", "Ase12345");
		assertTrue(neo.remote(0, "revoke-db-access", "-i", "asedb1", "--to-account", account + "x", "--permissions", "BINDING")
				.contains("Request to revoke permissions sent."));
		assertTrue(neo.remote(0, "revoke-db-access", "-i", "asedb1", "--to-account", account + "x", "--permissions", "BINDING")
				.contains("The permission does not exist."));
		// After the revoke, a new binding to jdbc/x fails with exit code 1.
		other.remote(1, "bind-db", "-b", "billing", "-s", "jdbc/x", "-i", account + ":asedb1", "--db-user", "aseuser", "--db-password",
				"Ase12345");
	}

	@Test
	public void hanaDatabaseRunModeAndRestart() {
		assertTrue(neo.remote(0, "stop-db-hana", "-i", "hdb1").contains("Request to stop HANA database 'hdb1' accepted."));
		// Only STOPPED has to appear somewhere after hdb1's name in the verbose listing.
		assertTrue(neo.remote(0, "list-dbs", "--verbose").matches("(?s).*hdb1 .* STOPPED.*"));
		// With hdb1 stopped, --system reports the stopped database; hdb1 is started again before a
		// service restart is tried.
		assertTrue(neo.remote(0, "restart-hana", "-i", "hanasys1", "--system").contains("HANA database 'hdb1' of system 'hanasys1' is stopped."));
		neo.remote(0, "start-db-hana", "-i", "hdb1");
		assertTrue(neo.remote(0, "restart-hana", "-i", "hanasys1", "--service-name", "indexserver").contains("Request to restart service accepted."));
		// asesys1 is an ASE system, so restart-hana on it and start-db-hana on its database both
		// fail with exit code 1.
		assertTrue(neo.remote(1, "restart-hana", "-i", "asesys1", "--system").contains("No HANA system 'asesys1'"));
		neo.remote(1, "start-db-hana", "-i", "asedb1");
	}

	@Test
	public void setDbPropertiesHanaAndCopyDbHanaCertificates() {
		assertTrue(neo.remote(0, "set-db-properties-hana", "-i", "hdb1", "--web-access", "disabled", "--xsengine-mode", "standalone")
				.contains("Request to set properties for HANA database 'hdb1' accepted."));
		// Wrong credentials fail with exit code 1, and the right ones are accepted.
		assertTrue(neo.remote(1, "copy-db-hana-certificates", "-i", "hdb1", "--db-user", "SYSTEM", "--db-password", "wrong")
				.contains("Invalid credentials"));
		assertTrue(neo.remote(0, "copy-db-hana-certificates", "-i", "hdb1", "--db-user", "SYSTEM", "--db-password", "Hana1234")
				.contains("Request to copy certificates to the in-database certificate store of HANA database 'hdb1' accepted."));
	}

	@Test
	public void createDbHanaAndDeleteDbHana() {
		// hdb1 already exists from setup, so creating it again fails with exit code 1.
		neo.remote(1, "create-db-hana", "-i", "hdb1", "--dbsystem", "hanasys1", "--db-password", "Hana1234");
		neo.remote(0, "bind-db", "-b", "shopapp", "-s", "jdbc/h", "-i", "hdb1", "--db-user", "SYSTEM", "--db-password", "Hana1234");
		// Without --force, a database that still has bindings is refused, yet the command ends
		// with exit code 0; --force deletes the database together with its binding.
		assertTrue(neo.remote(0, "delete-db-hana", "-i", "hdb1", "--silent").contains("cannot be deleted because there are still bindings"));
		assertTrue(neo.remote(0, "delete-db-hana", "-i", "hdb1", "--silent", "--force").contains("Request to delete database 'hdb1' accepted."));
		assertFalse(neo.remote(0, "list-dbs").contains("hdb1"));
		assertFalse(neo.remote(0, "list-application-schemas", "-b", "shopapp").contains("hdb1"));
	}

	@Test
	public void aseUsersAndDatabaseSize() {
		assertTrue(neo.remote(0, "create-db-user-ase", "-i", "asedb1", "--db-user", "second", "--db-password", "Second12")
				.contains("ASE user 'second' created."));
		// Creating the same user a second time fails with exit code 1.
		neo.remote(1, "create-db-user-ase", "-i", "asedb1", "--db-user", "second", "--db-password", "Second12");
		neo.remote(0, "set-db-user-password-ase", "-i", "asedb1", "--db-user", "second", "--db-password", "Second34");
		neo.remote(0, "bind-db", "-b", "shopapp", "-s", "jdbc/2", "-i", "asedb1", "--db-user", "second", "--db-password", "Second34");
		assertTrue(neo.remote(0, "delete-db-user-ase", "-i", "asedb1", "--db-user", "second", "--silent").contains("ASE user 'second' deleted."));
		// After 'second' is deleted, a new binding that uses it fails.
		neo.remote(1, "bind-db", "-b", "shopapp", "-s", "jdbc/3", "-i", "asedb1", "--db-user", "second", "--db-password", "Second34");
		assertTrue(neo.remote(0, "set-db-properties-ase", "-i", "asedb1", "--db-size", "200").contains("Database size increased to 200 MB."));
		// The size can only grow: once it has grown from 100 to 200 MB, a request for 150 is
		// refused with exit code 1.
		assertTrue(neo.remote(1, "set-db-properties-ase", "-i", "asedb1", "--db-size", "150").contains("greater than the actual size of 200 MB"));
	}

	@Test
	public void deleteDbAse() {
		// The default binding from setup blocks the plain delete, and again the command ends with
		// exit code 0.
		assertTrue(neo.remote(0, "delete-db-ase", "-i", "asedb1", "--silent").contains("cannot be deleted"));
		assertTrue(neo.remote(0, "delete-db-ase", "-i", "asedb1", "--silent", "--force").contains("ASE database 'asedb1' deleted."));
		assertFalse(neo.remote(0, "list-dbs").contains("asedb1"));
	}

	@Test
	public void hanaXsCertificates() throws Exception {
		// Two self-signed certificates go into the temporary folder, whose path is the -l
		// argument.
		certificate("idp.example.org", "idp1.pem");
		certificate("login.other.test", "idp2.pem");
		assertTrue(neo.remote(0, "upload-hanaxs-certificates", "-l", folder.getRoot().getPath()).contains("2 of 2 certificate(s) uploaded."));
		assertTrue(neo.remote(0, "list-hanaxs-certificates").contains("HANA XS certificates: 2"));
		// -cn-string filters by part of the common name, so 'example' matches only
		// idp.example.org.
		String filtered = neo.remote(0, "list-hanaxs-certificates", "-cn-string", "example");
		assertTrue(filtered, filtered.contains("HANA XS certificates: 1") && filtered.contains("CN=idp.example.org"));
		assertTrue(neo.remote(0, "delete-hanaxs-certificates", "-cn-string", "other").contains("1 certificate(s) deleted."));
		// After the deletion one certificate is left, and reconcile reports that one.
		assertTrue(neo.remote(0, "reconcile-hanaxs-certificates").contains("1 certificate(s) reconciled."));
		assertTrue(neo.remote(0, "list-hanaxs-certificates", "-cn-string", "other").contains("No certificates were found that contain 'other'"));
	}

	@Test
	public void editHanaXsDestination() {
		assertTrue(neo.remote(0, "edit-hanaxs-destination", "--package", "xspkg", "--destination", "sub/dest")
				.contains("HANA XS destination edited successfully"));
		// shop is a 'hana' schema, not a 'hanaxs' package, so the edit fails with exit code 1.
		assertTrue(neo.remote(1, "edit-hanaxs-destination", "--package", "shop", "--destination", "sub/dest")
				.contains("HANA XS package 'shop' not found"));
	}

	@Test
	public void dbTunnelAccessGrants() {
		String token = lastWord(neo.remote(0, "grant-db-tunnel-access", "-i", "hdb1", "--to-account", account + "x"));
		assertTrue(neo.remote(0, "list-db-tunnel-access-grants", "-i", "hdb1").matches("(?s).*hdb1 +" + account + "x +" + token + ".*"));
		// A database that still has tunnel access grants is refused deletion, with exit code 0.
		assertTrue(neo.remote(0, "delete-db-hana", "-i", "hdb1", "--silent").contains("still existing db tunnel access tokens"));
		assertTrue(neo.remote(0, "revoke-db-tunnel-access", "--access-token", token, "--silent")
				.contains("Revoked grant to open database tunnel from subaccount '" + account + "x' to database 'hdb1'."));
		assertFalse(neo.remote(0, "list-db-tunnel-access-grants").contains(token));
	}

	/**
	 * Returns the last run of non-whitespace in the output and ignores trailing whitespace: for
	 * 'Access token: ab12\n' it returns 'ab12'; output with no such run fails the test and shows
	 * the output.
	 */
	private static String lastWord(String out) {
		Matcher word = Pattern.compile("(\\S+)\\s*$").matcher(out);
		assertTrue(out, word.find());
		return word.group(1);
	}

	/**
	 * Writes a PEM file holding a self-signed certificate for the common name: subject and issuer
	 * are the same, the serial is 1, it is valid from now for 86400 seconds (one day), and a new
	 * 2048-bit RSA key signs it with SHA256withRSA. The MIME encoder breaks the Base64 text into
	 * lines of 76 characters.
	 */
	private void certificate(String commonName, String file) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Name subject = new X500Name("CN=" + commonName);
		byte[] der = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, Date.from(Instant.now()),
				Date.from(Instant.now().plusSeconds(86400)), subject, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		Files.writeString(new File(folder.getRoot(), file).toPath(), "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder().encodeToString(der) + "\n-----END CERTIFICATE-----\n", StandardCharsets.US_ASCII);
	}
}
