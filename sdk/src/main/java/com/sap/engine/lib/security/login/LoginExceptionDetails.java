package com.sap.engine.lib.security.login;

/**
 * 
 * This interface allows to investigate details of the cause of 
 * a <code>com.sap.engine.lib.security.login.LoginException</code>.
 */
public interface LoginExceptionDetails {
  
  /**
   * Zero is a real cause, wrong username or password, so 0 cannot mean "no cause". Callers compare
   * the result of getExceptionCause with these constants.
   */
  public static final byte WRONG_USERNAME_PASSWORD_COMBINATION = 0x0;
  public static final byte PASSWORD_EXPIRED = 0x1;
  public static final byte USER_IS_CURRENTLY_NOT_VALID = 0x2;
  public static final byte USER_IS_LOCKED = 0x3;
  public static final byte CERTIFICATE_IS_NOT_TRUSTED = 0x4;
  public static final byte NO_USER_MAPPED_TO_THIS_CERTIFICATE = 0x5;
  public static final byte SAP_LOGON_TICKET_HAS_EXPIRED = 0x6;
  public static final byte SAP_LOGON_TICKET_IS_NOT_TRUSTED = 0x7;
  public static final byte UNABLE_TO_CREATE_SAP_LOGON_TICKET = 0x8;
  public static final byte EMERGENCY_USER_IS_ACTIVE = 0x9;
  public static final byte UNABLE_TO_PASS_SAP_LOGON_TICKET = 0x0A;
  public static final byte UNABLE_TO_GET_SAP_LOGON_TICKET = 0x0B;
  public static final byte DIGEST_CREDENTIALS_NOT_VALID = 0x0C;
  public static final byte P4_TICKET_NOT_VALID = 0x0D;
  public static final byte ACTIVE_USERS_LIMIT_RECHED = 0x0E;
  public static final byte USER_ALREADY_LOGGED_IN = 0x0F;
  public static final byte USER_NOT_LOGGED_IN = 0x10;
  public static final byte NO_LOGIN_MODULE_SUCCEEDED = 0x11;
  public static final byte IO_EXCEPTION = 0x12;
  public static final byte NO_PASSWORD = 0x13;
  public static final byte PASSWORD_NOT_USED_FOR_LONG_TIME = 0x14;
  public static final byte PASSWORD_LOCKED = 0x15;
  public static final byte CHANGE_PASSWORD_NO_PASSWORD = 0x16;
  public static final byte CHANGE_PASSWORD_NO_NEW_PASSWORD = 0x17;
  public static final byte CHANGE_PASSWORD_NO_CONFIRM_PASSWORD = 0x18;
  public static final byte CHANGE_PASSWORD_NO_IDENTICAL_PASSWORDS = 0x19;
  public static final byte CHANGE_PASSWORD_FAILED = 0x1A;
	/**
	 * Codes jump from 0x1A (26) to 0x2F (47). Values 0x1B to 0x2E are not defined in this
	 * interface.
	 */
	public static final byte SPNEGO_AUTHENTICATION_FAILED = 0x2F;
	public static final byte HEADER_VARIABLE_AUTHENTICATION_FAILED = 0x30;
	public static final byte USERNAME_IS_NOT_VALID = 0x31;
	public static final byte PASSWORD_DISABLED = 0x32;
	public static final byte USER_INACTIVE = 0x33;
	public static final byte UNKNOWN_REASON = 0x34;
	public static final byte LOGIN_FAILED_SECOND_FACTOR_EXPECTED = 0x35;
	public static final byte PASSWORD_RESET_REQUIRED = 0x36;
	public static final byte PASSWORD_CHANGE_REQUIRED = 0x37;
	public static final byte INITIAL_PASSWORD_EXPIRED = 0x38;
	public static final byte RBA_RULE_ACTION_DENY = 0x39;
	public static final byte INVALID_AUTHORIZATION_HEADER_LENGTH = 0x3A;
	public static final byte INVALID_OTP_CODE = 0x3B;
	/**
	 * The highest code is 0x3C (60). New codes must stay unique and at most 0x7F (127), the
	 * largest positive byte.
	 */
	public static final byte USED_OTP_CODE = 0x3C;

  /**
   * @return one of the causes defined in this interface for the thrown of the <code>com.sap.engine.lib.security.login.LoginException</code>, such as:
   *                      <ul>
   *                        <li> WRONG_USERNAME_PASSWORD_COMBINATION </li>
   *                        <li> PASSWORD_EXPIRED </li>
   *                        <li> USER_IS_CURRENTLY_NOT_VALID </li>
   *                        <li> USER_IS_LOCKED </li>
   *                        <li> CERTIFICATE_IS_NOT_TRUSTED </li>
   *                        <li> NO_USER_MAPPED_TO_THIS_CERTIFICATE </li>
   *                        <li> SAP_LOGON_TICKET_HAS_EXPIRED </li>
   *                        <li> SAP_LOGON_TICKET_IS_NOT_TRUSTED </li>
   *                        <li> UNABLE_TO_CREATE_SAP_LOGON_TICKET </li>
   *                        <li> EMERGENCY_USER_IS_ACTIVE </li>
   *                        <li> UNABLE_TO_PASS_SAP_LOGON_TICKET </li>
   *                        <li> UNABLE_TO_GET_SAP_LOGON_TICKET </li>
   *                        <li> DIGEST_CREDENTIALS_NOT_VALID </li>
   *                        <li> P4_TICKET_NOT_VALID </li>
   *                        <li> ACTIVE_USERS_LIMIT_RECHED </li>
   *                        <li> USER_ALREADY_LOGGED_IN </li>
   *                        <li> USER_NOT_LOGGED_IN </li>
   *                        <li> NO_LOGIN_MODULE_SUCCEEDED </li>
   *                        <li> IO_EXCEPTION </li>
   *                        <li> NO_PASSWORD  </li>
   *                        <li> PASSWORD_NOT_USED_FOR_LONG_TIME  </li>
   *                        <li> PASSWORD_LOCKED  </li>
   *                        <li> CHANGE_PASSWORD_NO_PASSWORD  </li>
   *                        <li> CHANGE_PASSWORD_NO_NEW_PASSWORD  </li>
   *                        <li> CHANGE_PASSWORD_NO_CONFIRM_PASSWORD  </li>
   *                        <li> CHANGE_PASSWORD_NO_IDENTICAL_PASSWORDS  </li>
   *                        <li> CHANGE_PASSWORD_FAILED  </li>
   *                      </ul>
   */
  public byte getExceptionCause();

}
