package com.sap.security.auth.callback;

import javax.security.auth.callback.Callback;

/**
 * A callback for One Time Password authentication. An OTP stack can access
 * the one-time password via an <code>OTPCallback</code>.
 */
public class OTPCallback implements Callback {

    private String optCode;
    
    /**
     * Get the passcode
     * 
     * @return The one-time passcode
     */
    public String getPasscode() {
        return optCode;
    }

    /**
     * Sets the one-time passcode
     * 
     * @param optCode The one-time passcode
     */
    public void setPasscode(String optCode) {
        // Stored as given with no checks. A null or empty passcode is returned unchanged.
        this.optCode = optCode;
    }
}
