package com.sap.core.js.ljs.command;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;

/**
 * The telnet console of the server: the framework serves it on the address of its "osgi.console"
 * property ("[host:]port", from "-console" in props.ini), which is where ljsc sends its commands.
 * This manager checks at start that the console answers there.
 */
public class TelnetManager {

  private static final Logger LOGGER = Logger.getLogger(TelnetManager.class);
  private static final String CONSOLE_PROPERTY = "osgi.console";
  private static final String DEFAULT_HOST = "localhost";
  private static final int CONNECT_TIMEOUT = 2000;

  private final BundleContext context;
  private InetSocketAddress consoleAddress;

  public TelnetManager(BundleContext context) {
    this.context = context;
  }

  public void startConsoleListener() {
    String console = context.getProperty(CONSOLE_PROPERTY);
    if (console == null || console.trim().length() == 0) {
      LOGGER.info("No telnet console configured (" + CONSOLE_PROPERTY + " is not set)");
      return;
    }
    console = console.trim();
    int colon = console.lastIndexOf(':');
    String host = colon > 0 ? console.substring(0, colon) : DEFAULT_HOST;
    try {
      consoleAddress = new InetSocketAddress(host, Integer.parseInt(console.substring(colon + 1)));
    } catch (NumberFormatException e) {
      LOGGER.error("Invalid telnet console address [" + console + "]");
      return;
    }
    Socket socket = new Socket();
    try {
      socket.connect(consoleAddress, CONNECT_TIMEOUT);
      LOGGER.info("Telnet console listens on " + consoleAddress);
    } catch (IOException e) {
      LOGGER.error("Telnet console does not answer on " + consoleAddress, e);
    } finally {
      try {
        socket.close();
      } catch (IOException e) {
        // nothing to close
      }
    }
  }

  public void stop() {
    consoleAddress = null;
  }
}
