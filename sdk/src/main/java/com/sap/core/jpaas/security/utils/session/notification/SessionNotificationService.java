/*
 * Broadcasts session creation to a fixed list of listeners, built once as a singleton with three
 * listeners. Each listener is called in list order, and an Exception from one is caught and logged
 * at debug level, so the others are still notified and the caller never sees the failure.
 */
package com.sap.core.jpaas.security.utils.session.notification;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.notification.listeners.ExpiredSessionsCleanupListener;
import com.sap.core.jpaas.security.utils.session.notification.listeners.OIDCSessionTerminatedEventPoolingListener;
import com.sap.core.jpaas.security.utils.session.notification.listeners.PasswordChangeEventPollingListener;
import com.sap.core.jpaas.security.utils.session.notification.listeners.SessionNotificationListener;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionNotificationService {
    /**
     * The logger is named after the listener interface, not this class, so logging settings for
     * that name control these messages.
     */
    private static final Logger logger = LoggerFactory.getLogger(SessionNotificationListener.class); 
    
    /**
     * Created when the class is initialized, which builds the three listener instances at that
     * moment.
     */
    private static SessionNotificationService INSTANCE = new SessionNotificationService();
    private List<SessionNotificationListener> listeners;
    
    private SessionNotificationService() {
        // List order is notification order; Arrays.asList gives a fixed-size list, so listeners
        // cannot be added or removed later.
        this(Arrays.asList(new SessionNotificationListener[] {new PasswordChangeEventPollingListener(), new ExpiredSessionsCleanupListener(), new OIDCSessionTerminatedEventPoolingListener()}));
    }
    
    /**
     * Package-private, so code in the same package can supply its own listener list; the list is
     * stored as given.
     */
    SessionNotificationService(List<SessionNotificationListener> listeners) {
        this.listeners = listeners;
    }

    public static SessionNotificationService getInstance() {
        return INSTANCE;
    }
    
    public void sessionCreated(HttpSession session) {
        for (SessionNotificationListener listener : listeners) {
            notifyListenerForCreationOfSession(listener, session);
        }
    }
    
    private void notifyListenerForCreationOfSession(SessionNotificationListener listener, HttpSession session) {
        try {
            logger.debug("Trying to notify listeners for session creation.");            
            listener.sessionCreated(session);
            logger.debug("Successfully notified listeners for session creation.");            
        } catch(Exception exception) {
            // Only Exception is caught, so an Error from a listener still stops the loop and
            // reaches the caller.
            logger.debug("Failed to notify listener: [{}] for session creation.", listener.getClass().getName(), exception);            
        }
    }
    
}
