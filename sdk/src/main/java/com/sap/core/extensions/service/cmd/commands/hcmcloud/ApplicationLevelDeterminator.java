/*
 * A command is at application level exactly when a non-null application value was given.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

public class ApplicationLevelDeterminator {

    public static boolean isOnApplicationLevel(String application) {
        return application != null;
    }
}
