/*
 * Builds colon-separated virtual host names for monitored entities, taking the final suffix from
 * the entity's runtime. Callers get an instance from either get factory, which fixes the suffix
 * once, and then call generateVirtualHostName with a landscape context or its three parts.
 */
package com.sap.core.monitoring.customchecks.types.util;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

public class HostNameUtils {

    public static final String VIRTUAL_XS_HOST_NAME = "virtual-xs-host";
    public static final String VIRTUAL_HTML5_HOST_NAME = "virtual-html5-host";
    public static final String VIRTUAL_HOST_NAME = "virtual-host";

    private String virtualHostName;

    /**
     * HANA XS and HTML5 runtimes each get their own suffix, while Java and every other runtime
     * share the generic one. A null runtime makes the switch throw NullPointerException.
     */
    private HostNameUtils(Entity.Runtime runtime) {
        switch(runtime) {
        case RUNTIME_HANAXS:
            this.virtualHostName = VIRTUAL_XS_HOST_NAME;
            break;
        case RUNTIME_HTML5:
            this.virtualHostName = VIRTUAL_HTML5_HOST_NAME;
            break;
        case RUNTIME_JAVA:
            this.virtualHostName = VIRTUAL_HOST_NAME;
            break;
        default:
            this.virtualHostName = VIRTUAL_HOST_NAME;
            break;
        }
    }

    public static HostNameUtils get(Entity.Runtime runtime) {
        return new HostNameUtils(runtime);
    }
    
    public static HostNameUtils get(String runtimeKey){
    	return new HostNameUtils(Entity.Runtime.valueOfKey(runtimeKey));
    }

    public String generateVirtualHostName(String account, String application, String component) {
    	return this.generateVirtualHostName(new LandscapeContext(account, application, component));
    }

    /**
     * Appends the space, then ':' plus the appliance and ':' plus the component where each is
     * non-null, and always ':' plus the suffix. For example, space "acc", appliance "app", no
     * component and the HTML5 runtime give "acc:app:virtual-html5-host". A null space leaves a
     * leading ':'.
     */
    public String generateVirtualHostName(LandscapeContext context) {
        StringBuilder name = new StringBuilder();

        if (context.getSpace() != null) {
            name.append(context.getSpace());
        }

        if (context.getAppliance() != null) {
            String appliance = context.getAppliance();
            name.append(":");
            name.append(appliance);
        }

        if (context.getComponent() != null) {
            name.append(":");
            name.append(context.getComponent());
        }

        name.append(":");
        name.append(this.virtualHostName);

        return name.toString();
    }

}
