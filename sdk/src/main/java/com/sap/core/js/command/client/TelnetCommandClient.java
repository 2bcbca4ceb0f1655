package com.sap.core.js.command.client;

import com.sap.core.js.ljs.pstarter.PStarter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Handles execution of LJS commands via telnet connection.
 * 
 */
public class TelnetCommandClient {

	/**
	 * Set only by findHostAndPort once a usable port is found. While port is null, getPort throws
	 * NumberFormatException.
	 */
	private static String host = null;
	private static String port = null;

	/**
	 * Set by TelnetNegotiator when the server's first bytes are not IAC. It is shared static
	 * state, reset after every doCommand and executeCommandsList.
	 */
	private static volatile boolean isOldSchool = false;

	private static final String LOCALHOST = "localhost";

	private static final String EXIT_COMMAND = "exit";

	private static final String EQUINOX_SCOPE = "equinox";

	private static final String CLOSE_COMMAND = "close";

	// telnet negotiation constants
	private static final byte ECHO = 0x01;

	private static final byte SUPPRESS_GO_AHEAD = 0x03;

	private static final byte NAWS = 0x1f;

	private static final byte TTYPE = 0x18;

	private static final byte IAC = (byte) 0xff;

	private static final byte WILL = (byte) 0xfb;

	private static final byte SEND = 0x01;

	private static final byte IS = 0x00;

	private static final byte SB = (byte) 0xfa;

	private static final byte SE = (byte) 0xf0;

	/**
	 * Sent once all four option announcements are read, announcing that the client will send its
	 * terminal type.
	 */
	private static final byte[] TERMINAL_TYPE_READY_MESSAGE = { IAC, WILL, TTYPE };

	/**
	 * Terminal type reply in the form IAC SB TTYPE IS <name bytes> IAC SE.
	 */
	private static final byte[] TERMINAL_TYPE_MESSAGE = { IAC, SB, TTYPE, IS,
			0x41, 0x4E, 0x53, 0x49, IAC, SE };

	private static final int TELNET_OPTION_INDEX = 2;

	private static final int SEND_INDEX = 3;

	private static final int IAC_INDEX = 0;

	/**
	 * Each announcement is three bytes (IAC, verb, option), so the option sits at
	 * TELNET_OPTION_INDEX.
	 */
	private static final int INITIAL_COMMANDS_LENGTH = 3;

	/**
	 * The expected request is IAC SB TTYPE SEND IAC SE: six bytes, with the option at index 2 and
	 * SEND at index 3.
	 */
	private static final int TTYPE_REQUEST_LENGTH = 6;

	private static final long POLL_TIMEOUT = 1000; // ms

	private static final long READ_TIMEOUT = 30000; // ms

	// LJS timeout for executing command in milliseconds
	// 100000 ms = 100s
	private static final String COMMAND_EXECUTION_TIMEOUT_PROP = "command.execution.timeout";

	private static final long COMMAND_EXECUTION_TIMEOUT_DEFAULT = 100000;

	private static long COMMAND_EXECUTION_TIMEOUT = -1;
	static {
		try {
			COMMAND_EXECUTION_TIMEOUT = Long.parseLong(
					System.getProperty(COMMAND_EXECUTION_TIMEOUT_PROP, String
							.valueOf(COMMAND_EXECUTION_TIMEOUT_DEFAULT)));
		} catch (NumberFormatException e) {
			// invalid value, the default is used
		} finally {
			// -1 marks a failed parse, so an explicit property value of -1 also falls back to
			// 100000 ms.
			if (COMMAND_EXECUTION_TIMEOUT == -1) { // try or catch failed
				COMMAND_EXECUTION_TIMEOUT = COMMAND_EXECUTION_TIMEOUT_DEFAULT;
			}
		}
	}

	/**
	 * Main method used to execute ljsc.
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {

		if (args.length == 0) { // no commads
			System.out.println("use: ljsc command");
		} else if (args[0].equals("startLJS")) {
			PStarter.startLJS();
		} else if (args[0].equals("stopLJS")) {
			// JMX is tried first. Only if it fails is "close" sent over telnet, replacing the
			// first argument so isStopCommand recognises it.
			if (!stopViaJMX()) {
				// falling back to legacy way of executing command via telnet
				args[0] = CLOSE_COMMAND;
				List<String> callArgs = Arrays.asList(args);
				findHostAndPort();
				String host = getHost();
				int port = 0;
				try {
					port = getPort();
				} catch (NumberFormatException e) {
					// cannot perform WoW operations because no port is
					// configured
					System.out
							.println("Invalid telnet port. Command cannot be executed");
					return;
				}
				doCommand(host, port, callArgs);
			}
		} else {
			findHostAndPort();
			List<String> callArgs = Arrays.asList(args);
			String host = getHost();
			// Unlike the stopLJS path, a missing or non-numeric port is not caught here, and the
			// NumberFormatException ends main.
			int port = getPort();
			doCommand(host, port, callArgs);
		}
	}

	/**
	 * Reads the JMX ports from props.ini in the working directory. Any failure, including a query
	 * with no matches where it.next() throws, is printed and yields false.
	 */
	public static boolean stopViaJMX() {

		JMXConnector cs = null;
		boolean success = false;
		try {
			cs = getConnection();
			MBeanServerConnection remoteMBS = cs.getMBeanServerConnection();
			if (remoteMBS != null) {
				ObjectName ljsOperationsName = new ObjectName(
						"osgi.core:type=framework,*");
				Set<ObjectName> result = remoteMBS.queryNames(
						ljsOperationsName, null);
				Iterator<ObjectName> it = result.iterator();
				// If several MBeans match the pattern, whichever the iterator yields first is
				// used.
				ObjectName ljsOperationsMBean = it.next();
				Object[] params = {};
				String[] signature = {};
				remoteMBS.invoke(ljsOperationsMBean, "shutdownFramework",
						params, signature);
				System.out.println("ShutdownFramework executed!");
				success = true;
			}

		} catch (Exception ex) {
			System.out.println("Failed to execute ShutdownFramework via JMX: "
					+ ex);
			ex.printStackTrace();
		} finally {
			if (cs != null) {
				try {
					cs.close();
				} catch (IOException e) {
					System.out.println(e);
				}
			}
		}
		return success;
	}

	protected static JMXConnector getConnection() throws JMException,
			IOException {
		Properties properties = getProperties("props.ini");
		// A missing property is concatenated as "null", so connecting fails and stopViaJMX reports
		// it.
		String jmxServiceURL = "service:jmx:rmi://localhost:"
				+ properties
						.getProperty("-Dcom.sap.management.jmxremote.serverport")
				+ "/jndi/rmi://localhost:"
				+ properties.getProperty("-Dcom.sap.management.jmxremote.port")
				+ "/jmxrmi";
		JMXServiceURL url = new JMXServiceURL(jmxServiceURL);

		return JMXConnectorFactory.connect(url);
	}

	private static Properties getProperties(String fileName) throws IOException {
		File conf = new File(fileName);
		FileInputStream inStream = null;
		Properties props = new Properties();
		try {
			inStream = new FileInputStream(conf);
			props.load(inStream);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
		}
		return props;
	}

	private static String getHost() {
		if (host == null) {
			return LOCALHOST;
		}
		return host;
	}

	private static int getPort() {
		return Integer.parseInt(port);
	}

	/**
	 * The first JVM argument containing "ljs.command.port" wins. Otherwise props.ini is read, from
	 * two levels up or else the working directory. There, -console is preferred, and
	 * -Dljs.command.port is used only if -console is absent, empty or "none". A host is taken only
	 * from -console.
	 */
	private static void findHostAndPort() {

		String port = null;
		String host = null;

		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		List<String> inputArguments = runtimeMXBean.getInputArguments();

		System.out.println("Obtained jvm parameters:");

		for (String argument : inputArguments) {
			System.out.println("  " + argument);
			if (argument.contains("ljs.command.port")) {
				System.out
						.println("ljs command port found in the JVM parameters: "
								+ argument);
				// For example, "-Dljs.command.port=2401" yields "2401", untrimmed.
				int startIndex = argument.indexOf("=");
				if (startIndex > -1) {
					port = argument.substring(startIndex + 1);
				}
			}
		}

		if (port == null) {
			BufferedReader reader = null;
			try {
				// look two levels up first, then in the working directory
				File f = new File("../../", "props.ini");
				if (!f.exists()) {
					f = new File("props.ini");
				}
				System.out.println("Reading properties from "
						+ f.getAbsolutePath());

				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(f)));
				String line;
				String osgiConsolePropValue = null;
				String ljsCommandPortPropValue = null;

				// If a key appears on several lines, the last one wins.
				while ((line = reader.readLine()) != null) {
					if (line.matches("-console(\\s.*)?")) {
						System.out.println("  Found [" + line + "]");
						osgiConsolePropValue = line;
					}
					if (line.startsWith("-Dljs.command.port")) {
						System.out.println("  Found [" + line + "]");
						ljsCommandPortPropValue = line;
					}
				}

				// -console most commonly follows syntax <host>:port or simply
				// port
				if (osgiConsolePropValue != null) {
					String value = osgiConsolePropValue.substring(
							"-console".length()).trim();
					// lastIndexOf splits "myhost:2401" into "myhost" and "2401". A value without a
					// colon is taken as the port on localhost.
					int startIndex = value.lastIndexOf(":");
					if (startIndex > -1) {
						host = value.substring(0, startIndex);
						port = value.substring(startIndex + 1);
					} else {
						host = LOCALHOST;
						port = value;
					}
				}
				// if no -console option defined or if it has value 'none' we
				// check whether ljs.command.port is defined
				if (port == null || port.equals("none") || port.equals("")) {
					if (ljsCommandPortPropValue != null) {
						int startIndex = ljsCommandPortPropValue.indexOf("=");
						if (startIndex > -1) {
							port = ljsCommandPortPropValue
									.substring(startIndex + 1).trim();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The static fields change only here. When no port is found, they keep whatever they held
		// before.
		if (port == null || port.equals("none") || port.equals("")) {
			System.out
					.println("LJS command port not found. LJS is not configured to open command port. No commands can be executed.");
		} else {
			System.out.println();
			System.out.println("Detected LJS at "
					+ (host != null ? host : LOCALHOST) + ":" + port);

			TelnetCommandClient.host = host;
			TelnetCommandClient.port = port;
		}
	}

	/**
	 * Executes a single LJS command vie telnet connection.
	 * 
	 * @param host
	 *            Host address where LJS is running
	 * @param port
	 *            Telnet port for LJS
	 * @param args
	 *            List of arguments containing one command and all needed
	 *            parameters
	 */
	public static void doCommand(String host, int port, List<String> args) {
		Socket socket = null;
		try {
			// Socket is considered open at this point only if connection was
			// not rejected by LJS
			socket = new Socket(host, port);

			// If negotiation fails or times out and it is not old school
			// telnet then we stop execution
			if (!negotiateTelnetParameters(socket)) {
				// An old-school server skips negotiation, so commands go out as plain text anyway.
				if (!isOldSchool) {
					socket.close();
					return;
				}
			}
			// true makes the printer skip the greeting prompt before the command's output.
			execute(true, socket, args);
		} catch (UnknownHostException e) {
			// cannot perform WoW operations because no LJS is started on the
			// host and port.
		} catch (IOException e) {
			// cannot perform WoW operations. LJS is running, but crashed
			// while invoking the command
		} catch (InterruptedException e) {
			// cannot perform WoW operations. LJS is running, but command
			// execution was interrupted
		} finally {
			isOldSchool = false; // always reset telnet mode
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Executes a list of LJS commands via telnet connection.
	 * 
	 * @param host
	 *            Host address where LJS is running
	 * @param port
	 *            Telnet port for LJS
	 * @param commands
	 *            List of commands to be executed each represented as another
	 *            List containing commands parameters
	 */
	public static void executeCommandsList(String host, int port,
			List<List<String>> commands) {
		Socket socket = null;
		try {
			// Socket is considered open at this point only if connection was
			// not rejected by LJS
			socket = new Socket(host, port);

			// If negotiation fails or times out and it is not old school
			// telnet then we stop execution
			if (!negotiateTelnetParameters(socket)) {
				if (!isOldSchool) {
					socket.close();
					return;
				}
			}

			// Only the first command skips the greeting prompt. Later commands end at the first
			// prompt, since the greeting was already consumed.
			boolean isFirst = true;
			for (List<String> command : commands) {
				execute(isFirst, socket, command);
				isFirst = false;
			}
		} catch (UnknownHostException e) {
			// cannot perform WoW operations because no LJS is started on the
			// host and port.
		} catch (IOException e) {
			// cannot perform WoW operations. LJS is running, but crashed
			// while invoking the command
		} catch (InterruptedException e) {
			// cannot perform WoW operations. LJS is running, but command
			// execution was interrupted
		} finally {
			isOldSchool = false;
			// always reset telnet mode
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Polls once per POLL_TIMEOUT for up to READ_TIMEOUT, about 30 polls. On timeout the daemon
	 * negotiator is left running and false is returned.
	 */
	static boolean negotiateTelnetParameters(Socket s) throws IOException {

		TelnetNegotiator negotiator = new TelnetNegotiator(s);
		negotiator.start();
		long start = System.currentTimeMillis();

		// Waiting for negotiator to finish
		// In case of problem with other side, waiting process
		// is timed out
		while (!negotiator.isFinished()) {
			if (System.currentTimeMillis() - start >= READ_TIMEOUT) {
				break; // timeouting negotiation process
			}
			try {
				Thread.sleep(POLL_TIMEOUT);
			} catch (InterruptedException e) {
				// ignore, next time we will check if finished or not
			}
		}

		if (negotiator.isFinished()) {
			return negotiator.isSuccess();
		}
		return false; // negotiation was timed out
	}

	/**
	 * Performs command execution on shell with LJS
	 * 
	 * @param isFirstCmdInList
	 * @param socket
	 * @param args
	 * @throws IOException
	 * @throws InterruptedException
	 */
	static void execute(boolean isFirstCmdInList, Socket socket, List<String> args)
			throws IOException, InterruptedException {

		OutputStream outputStream = socket.getOutputStream();
		PrintWriter printWriter = new PrintWriter(outputStream);
		InputStream inputStream = socket.getInputStream();
		Reader reader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(reader);

		PrintWriter consoleWriter = new PrintWriter(System.out);

		// The printer reads the shared isOldSchool that negotiation just set, so it must be
		// created after negotiateTelnetParameters.
		OutputPrinter outputPrinter = new OutputPrinter(isOldSchool, isFirstCmdInList,
				bufferedReader, consoleWriter);
		Thread socketPrinterThread = new Thread(outputPrinter);
		socketPrinterThread.setDaemon(true);
		socketPrinterThread.start();

		// Arguments are joined with trailing spaces. After a stop command the rest are dropped,
		// and the line break below sends a second, empty line.
		for (String argument : args) {
			printWriter.print(argument + " ");
			if (isStopCommand(argument)) { // do not send other arguments if
											// exit is used
				printWriter.println();
				break;
			}
		}
		printWriter.println();
		printWriter.flush();

		// Returns after COMMAND_EXECUTION_TIMEOUT even if the printer is still running. It is a
		// daemon, so it does not block exit.
		socketPrinterThread.join(COMMAND_EXECUTION_TIMEOUT);
	}

	private static boolean isStopCommand(String command) {
		if (command.equals(EXIT_COMMAND) || command.equals(EQUINOX_SCOPE
				+ ":" + EXIT_COMMAND)
				|| command.equals(CLOSE_COMMAND) || command.equals(EQUINOX_SCOPE
				+ ":" + CLOSE_COMMAND)) {
			return true;
		}
		return false;
	}

	/**
	 * Expects the server to open with four three-byte announcements in order (ECHO,
	 * SUPPRESS_GO_AHEAD, NAWS, TTYPE), then a terminal type request. Any mismatch finishes with
	 * isSuccess false.
	 */
	static class TelnetNegotiator extends Thread {

		private Socket s;
		private volatile boolean isFinished = false;
		private volatile boolean isSuccess = false;

		public TelnetNegotiator(Socket s) {
			this.s = s;
			// setting method call to daemon call
			// in case it will not finish in time
			// it will not prevent client from closing
			setDaemon(true);
		}

		public void run() {
			try {
				InputStream input = s.getInputStream();
				OutputStream output = s.getOutputStream();
	
				if (!processInput(input, INITIAL_COMMANDS_LENGTH, ECHO)) {
					return;
				}
				if (!processInput(input, INITIAL_COMMANDS_LENGTH,
						SUPPRESS_GO_AHEAD)) {
					return;
				}
				if (!processInput(input, INITIAL_COMMANDS_LENGTH, NAWS)) {
					return;
				}
				if (!processInput(input, INITIAL_COMMANDS_LENGTH, TTYPE)) {
					return;
				}
	
				output.write(TERMINAL_TYPE_READY_MESSAGE);
	
				byte[] inputCommand = readTelnetCommand(input,
						TTYPE_REQUEST_LENGTH);
				if (inputCommand != null
						&& inputCommand.length == TTYPE_REQUEST_LENGTH
						&& inputCommand[TELNET_OPTION_INDEX] == TTYPE
						&& inputCommand[SEND_INDEX] == SEND) {
					output.write(TERMINAL_TYPE_MESSAGE);
				} else {
					isSuccess = false;
					isFinished = true;
					return;
				}
	
				// everything went fine, negotiation successful
				isSuccess = true;
				isFinished = true;
			} catch (IOException e) {
				isSuccess = false;
				isFinished = true;
			}
		}

		public boolean isFinished() {
			return isFinished;
		}

		public boolean isSuccess() {
			return isSuccess;
		}

		byte[] readTelnetCommand(InputStream input, int length) {
			try {
				byte[] buffer = new byte[length];
				// A single read that returns fewer bytes than asked counts as a broken command.
				int count = input.read(buffer, 0, length);
				if (count != length) {
					// telnet command was broken
					// better stop negotiation
					return null;
				}
				return buffer;
			} catch (Exception e) {
				return null;
			}
		}

		boolean checkTelnetCommand(byte[] inputCommand, byte option) {
			if (inputCommand != null) {
				// A first byte other than IAC means the server does not negotiate. The three bytes
				// already read belong to the prompt; reading "osg" leaves "i>", which
				// OutputPrinter.transform turns back into "osgi>".
				if (inputCommand[IAC_INDEX] != IAC) {
					// Incorrect Telnet protocol,
					// switching to old school telnet
					isOldSchool = true;
					return false;
				} else {
					// IAC with a different option prints an error without setting isOldSchool, so
					// the caller stops.
					if (inputCommand[TELNET_OPTION_INDEX] == option) {
						return true;
					}
				}
			}
			System.out.println("Incorrect telnet input");
			return false;
		}

		boolean processInput(InputStream input, int length, byte option) {
			byte[] inputCommand = readTelnetCommand(input, length);
			if (!checkTelnetCommand(inputCommand, option)) {
				isSuccess = false;
				isFinished = true;
				return false;
			}
			return true;
		}
	}
}
