/*
 * Adds credentials from a Maven settings.xml server entry to console commands before handing them
 * to the base run. When mavenSettingsServerId is set, the entry is decrypted through
 * SettingsDecrypter. Its user name and password are then mixed in as --user and --password, unless
 * the command or consoleArguments already carry them.
 */
package com.sap.core.sdk.cmd.mojo;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.settings.Server;
import org.apache.maven.settings.Settings;
import org.apache.maven.settings.crypto.DefaultSettingsDecryptionRequest;
import org.apache.maven.settings.crypto.SettingsDecrypter;
import org.apache.maven.settings.crypto.SettingsDecryptionRequest;
import org.apache.maven.settings.crypto.SettingsDecryptionResult;

public abstract class AbstractRemoteConsoleCommandMojo extends AbstractConsoleCommandMojo {
  @Parameter(property = "mavenSettingsServerId", readonly = false, required = false)
  public String mavenSettingsServerId;

  @Component
  private Settings settings;

  @Component
  private SettingsDecrypter settingsDecrypter;

  /**
   * Each flag is set only if mixInArg actually changed the command, so the log message names just
   * what came from the server entry. The lookup runs before super.run, so its exceptions are not
   * wrapped in MojoExecutionException and occur even when skip is set.
   */
  @Override
  protected void run(String command) throws MojoExecutionException {
    if (mavenSettingsServerId != null && !mavenSettingsServerId.trim().isEmpty()) {
      Server server = getServerFromSettingsById(mavenSettingsServerId);
      boolean usingUsernameFromServer = false;
      if (server.getUsername() != null && !server.getUsername().trim().isEmpty()) {
        String newCommand = mixInArg(command, "--user", server.getUsername());
        if (!command.equals(newCommand)) {
          usingUsernameFromServer = true;
          command = newCommand;
        }
      }
      boolean usingPasswordFromServer = false;
      if (server.getPassword() != null && !server.getPassword().trim().isEmpty()) {
        String newCommand = mixInArg(command, "--password", server.getPassword());
        if (!command.equals(newCommand)) {
          usingPasswordFromServer = true;
          command = newCommand;
        }
      }
      if (usingUsernameFromServer && usingPasswordFromServer) {
        getLog().info("Using user name and encrypted password of server entry " + mavenSettingsServerId +
            " to authenticate to SAP Cloud.");
      } else if (usingUsernameFromServer) {
        getLog().info("Using user name of server entry " + mavenSettingsServerId + " to authenticate to SAP Cloud.");
      } else if (usingPasswordFromServer) {
        getLog().info("Using encrypted password of server entry " + mavenSettingsServerId +
            " to authenticate to SAP Cloud.");
      }
    }

    super.run(command);
  }

  /**
   * Decrypts all servers in one request and returns the one whose ID matches. Throws
   * IllegalArgumentException when no ID matches.
   */
  private Server getServerFromSettingsById(String id) {
    final SettingsDecryptionRequest settingsDecryptionRequest = new DefaultSettingsDecryptionRequest();
    settingsDecryptionRequest.setServers(settings.getServers());
    final SettingsDecryptionResult decrypt = settingsDecrypter.decrypt(settingsDecryptionRequest);
    for (Server server : decrypt.getServers()) {
      if (id.equals(server.getId())) {
        // a password that could not be decrypted is passed on unchanged
        if (server.getPassword() != null && !server.getPassword().trim().isEmpty() &&
            server.getPassword().equals(settings.getServer(id).getPassword()) &&
            server.getPassword().matches("(?s).*\\{.*\\}.*")) {
          // A password counts as undecrypted when the decrypted value is nonblank, is identical to
          // the raw settings value and still contains text in braces, which is the form Maven uses
          // for encrypted passwords.
          throw new RuntimeException("Maven settings server entry " + mavenSettingsServerId + " was found, but " +
              "password can not be decrypted. Did you follow the instructions in http://maven.apache.org/guides/mini" +
              "/guide-encryption.html and have created a master password, put it into settings-security.xml and " +
              "made that file available in the default location ~/.m2 or configured its location with " +
              "-Dsettings.security=/path/to/settings-security.xml?");
        }
        return server;
      }
    }

    throw new IllegalArgumentException("Maven settings server ID " + mavenSettingsServerId +
        " was configured, but settings.xml doesn't contain server entry with this ID!");
  }
}
