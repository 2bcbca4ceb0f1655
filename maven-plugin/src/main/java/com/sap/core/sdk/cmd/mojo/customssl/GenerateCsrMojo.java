/*
 * Maven goal generate-csr, usable outside a project and marked not thread-safe, that builds a
 * generate-csr console command from its configured parameters. Maven fills the fields before
 * execute runs. execute first sends a table of option spellings to the inherited
 * unmapped-parameter check and then calls run with the bare command name. run appends a long
 * option for every set field, with force and help as value-less flags, and gives the result to the
 * inherited run.
 */
package com.sap.core.sdk.cmd.mojo.customssl;

import com.sap.core.sdk.cmd.mojo.AbstractRemoteConsoleCommandMojo;

import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/** Goal implementing command generate-csr */
@Mojo(name = "generate-csr", requiresProject = false, threadSafe = false)
public class GenerateCsrMojo extends AbstractRemoteConsoleCommandMojo {

  /** The account name for the csr */
  @Parameter(alias = "account", readonly = false, required = false)
  public String _account;

  /** The distinguished name for the csr */
  @Parameter(alias = "certificateDistinguishedName", readonly = false, required = false)
  public String _certificateDistinguishedName;

  /** Whether to pass the force flag */
  @Parameter(alias = "force", readonly = false, required = false)
  public String _force;

  /** for help use */
  @Parameter(alias = "help", readonly = false, required = false)
  protected String _help;

  /** The remote management host */
  @Parameter(alias = "host", readonly = false, required = false)
  public String _host;

  /** The private key size in number of bits */
  @Parameter(alias = "keySize", readonly = false, required = false)
  public String _keySize;

  /** The name of the csr */
  @Parameter(alias = "name", readonly = false, required = false)
  public String _name;

  /** The path to the output file for console messages */
  @Parameter(alias = "output", readonly = false, required = false)
  protected String _output;

  /** The remote management/account password */
  @Parameter(alias = "password", readonly = false, required = false)
  public String _password;

  /** The certificate signature algorithm */
  @Parameter(alias = "signatureAlgorithm", readonly = false, required = false)
  public String _signatureAlgorithm;

  /** The subject alternative name for the csr */
  @Parameter(alias = "subjectAlternativeName", readonly = false, required = false)
  public String _subjectAlternativeName;

  /** The user name */
  @Parameter(alias = "user", readonly = false, required = false)
  public String _user;

  private void setAccount(String account) {
    this._account = account;
  }

  private void setCertificateDistinguishedName(String certificateDistinguishedName) {
    this._certificateDistinguishedName = certificateDistinguishedName;
  }

  private void setForce(String force) {
    this._force = force;
  }

  private void setHelp(String help) {
    this._help = help;
  }

  private void setHost(String host) {
    this._host = host;
  }

  private void setKeySize(String keySize) {
    this._keySize = keySize;
  }

  private void setName(String name) {
    this._name = name;
  }

  private void setOutput(String output) {
    this._output = output;
  }

  private void setPassword(String password) {
    this._password = password;
  }

  private void setSignatureAlgorithm(String signatureAlgorithm) {
    this._signatureAlgorithm = signatureAlgorithm;
  }

  private void setSubjectAlternativeName(String subjectAlternativeName) {
    this._subjectAlternativeName = subjectAlternativeName;
  }

  private void setUser(String user) {
    this._user = user;
  }

  /**
   * The check must come first, because run hands its finished command straight to super.run and
   * nothing runs after it.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    checkConfiguration();
    run("generate-csr");
  }

  private void checkConfiguration() {
    // Keys are option spellings without their leading dashes, and values are the parameter names
    // they stand for.
    Map<String, String> alternateParameterToConfigKeyMap = new HashMap<>();
    alternateParameterToConfigKeyMap.put("-a".replaceFirst("-*", ""), "account");
    // replaceFirst with "-*" drops the leading run of dashes, so "-d" becomes "d" and
    // "--certificate-distinguished-name" becomes "certificate-distinguished-name".
    alternateParameterToConfigKeyMap.put(
        "-d".replaceFirst("-*", ""), "certificateDistinguishedName");
    alternateParameterToConfigKeyMap.put(
        "--certificate-distinguished-name".replaceFirst("-*", ""), "certificateDistinguishedName");
    // In this goal "-f" stands for force, not for a file name, and "-s" further down stands for
    // the subject alternative name.
    alternateParameterToConfigKeyMap.put("-f".replaceFirst("-*", ""), "force");
    alternateParameterToConfigKeyMap.put("-?".replaceFirst("-*", ""), "help");
    // "-?" and "--?" both strip to "?", so this put replaces the earlier help entry with the same
    // value and only one key remains.
    alternateParameterToConfigKeyMap.put("--?".replaceFirst("-*", ""), "help");
    alternateParameterToConfigKeyMap.put("-h".replaceFirst("-*", ""), "host");
    alternateParameterToConfigKeyMap.put("-k".replaceFirst("-*", ""), "keySize");
    alternateParameterToConfigKeyMap.put("--key-size".replaceFirst("-*", ""), "keySize");
    alternateParameterToConfigKeyMap.put("-n".replaceFirst("-*", ""), "name");
    alternateParameterToConfigKeyMap.put("-p".replaceFirst("-*", ""), "password");
    // Several parameters have both a short and a long spelling; for example "-g" and
    // "--signature-algorithm" both map to signatureAlgorithm.
    alternateParameterToConfigKeyMap.put("-g".replaceFirst("-*", ""), "signatureAlgorithm");
    alternateParameterToConfigKeyMap.put(
        "--signature-algorithm".replaceFirst("-*", ""), "signatureAlgorithm");
    alternateParameterToConfigKeyMap.put("-s".replaceFirst("-*", ""), "subjectAlternativeName");
    alternateParameterToConfigKeyMap.put(
        "--subject-alternative-name".replaceFirst("-*", ""), "subjectAlternativeName");
    alternateParameterToConfigKeyMap.put("-u".replaceFirst("-*", ""), "user");
    checkConfigurationForUnmappedParameters(alternateParameterToConfigKeyMap);
  }

  @Override
  protected void run(String command) throws MojoExecutionException {
    // Each set field is appended as its long option, and the mixInArg result replaces command. The
    // options therefore follow this order: account, distinguished name, force, help, host, key
    // size, name, output, password, signature algorithm, subject alternative name, user.
    if (isSet(_account)) {
      command = mixInArg(command, "--account", _account);
    }
    if (isSet(_certificateDistinguishedName)) {
      command = mixInArg(command, "--certificate-distinguished-name", _certificateDistinguishedName);
    }
    // force is a flag without a value: only "true" in any case, such as "True", adds --force,
    // while "false", "yes" or "1" leave it out.
    if (isSet(_force) && _force.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--force", null);
    }
    if (isSet(_help) && _help.equalsIgnoreCase("true")) {
      command = mixInArg(command, "--help", null);
    }
    if (isSet(_host)) {
      command = mixInArg(command, "--host", _host);
    }
    // The key size is passed on as the configured text without being parsed into a number here.
    if (isSet(_keySize)) {
      command = mixInArg(command, "--key-size", _keySize);
    }
    if (isSet(_name)) {
      command = mixInArg(command, "--name", _name);
    }
    if (isSet(_output)) {
      command = mixInArg(command, "--output", _output);
    }
    if (isSet(_password)) {
      command = mixInArg(command, "--password", _password);
    }
    if (isSet(_signatureAlgorithm)) {
      command = mixInArg(command, "--signature-algorithm", _signatureAlgorithm);
    }
    if (isSet(_subjectAlternativeName)) {
      command = mixInArg(command, "--subject-alternative-name", _subjectAlternativeName);
    }
    if (isSet(_user)) {
      command = mixInArg(command, "--user", _user);
    }
    // With only name and key size set, mixInArg runs first for --key-size and then for --name,
    // following the check order rather than the order of the configuration.
    super.run(command);
  }
}
