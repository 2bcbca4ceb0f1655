package com.sap.security.um.service.api;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.umhelper.SimpleUser;
import com.sap.security.um.user.User;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Accessor class to user being stored in session or in face of a servlet request his/her userId. <pre style="border:solid
 * 1px grey;margin: 2px;padding: 2px;">
 * UserSessionAccessor.initializeAccessor(request);
 * SimpleUser u = new SimpleUser("example.user");
 * UserSessionAccessor.getSessionAccessor().putUser(u);
 * // now u can be found from the user name by one of the given methods...
 * String userId = UserSessionAccessor.getSessionAccessor().getRequestRemoteUser();
 * User user = UserSessionAccessor.getSessionAccessor().getUser(userId);
 * </pre>
 *
 */
public class UserSessionAccessor {

    /**
     * Prefix of the session attribute key. The normalized user name is appended, so "Alice" is
     * stored under the prefix followed by "alice".
     */
    static final String SESSION_KEY_USER = "com.sap.security.auth.login.User.";

    /**
     * Inheritable so threads started from this one see the same user. Each child gets its own
     * accessor, built when the thread is created, and it holds no reference to the parent's
     * request.
     */
    private static ThreadLocal<UserSessionAccessor> THREAD = new InheritableThreadLocal<UserSessionAccessor>() {
        @Override
        protected UserSessionAccessor childValue(UserSessionAccessor parentValue) {
            if (parentValue != null) {
                if (parentValue.request != null){
                    // getSession(false) so starting a thread never creates a session. The child's
                    // session is null if none exists.
                    return new UserSessionAccessor(parentValue.request.getSession(false), parentValue.request.getRemoteUser());
                }else {
                    // The parent's user field is copied, so a child of a user-initialized
                    // accessor finds the same user.
                    UserSessionAccessor child = new UserSessionAccessor(parentValue.session, parentValue.remoteUser);
                    child.user = parentValue.user;
                    return child;
                }
            } else {
                return null;
            }
        }
    };
    private static final Logger LOG = Logger.getLogger(UserSessionAccessor.class.getName());

    HttpServletRequest request = null;
    HttpSession session = null;
    String remoteUser = null;
    private User user;

    private UserSessionAccessor(HttpServletRequest request) {
        this.request = request;
    }

    UserSessionAccessor(HttpSession session, String remoteUser) {
        this.session = session;
        this.remoteUser = remoteUser;
    }

    /**
     * No session; getUser falls back to a SimpleUser built from this name.
     */
    private UserSessionAccessor(String remoteUser) {
        this(null, remoteUser);
        this.user = new SimpleUser(remoteUser);
    }

    /**
     * No request, session or remote user. Lookups return only this user, and putUser stores
     * nothing.
     */
    private UserSessionAccessor(User user) {
        this.user = user;
    }

    /**
     * Initializes Thread-based accessor which is able to set and retrieve
     * previously stored user for request`s session.
     *
     * @param request Http servlet request.
     */
    public static void initializeAccessor(HttpServletRequest request) {
        THREAD.set(new UserSessionAccessor(request));
    }

    /**
     * Initializes Thread-based accessor for the given remote user name,
     * without a request or session.
     *
     * @param remoteUser Remote user name.
     */
    public static void initializeAccessor(String remoteUser) {
        THREAD.set(new UserSessionAccessor(remoteUser));
    }

    public static void initializeAccessor(User user) {
        THREAD.set(new UserSessionAccessor(user));
    }

    /**
     * Returns an instance of UserSessionAccessor for current tread.
     *
     * @return Instance of UserSessionAccessor for current thread.
     */
    public static UserSessionAccessor getSessionAccessor() {
        // Never returns null. On first use an empty accessor is created; its lookups return null
        // and putUser stores nothing.
        UserSessionAccessor sessionAccessor = THREAD.get();
        if (sessionAccessor == null) {
            sessionAccessor = new UserSessionAccessor((HttpServletRequest) null);
            THREAD.set(sessionAccessor);
        }
        return sessionAccessor;
    }

    /**
     * Removes any Thread-local instance of UserSessionAccessor.
     */
    public static void removeSessionAccessor() {
        // Call when the thread's work ends; otherwise a pooled thread keeps the previous user.
        THREAD.remove();
    }

    /**
     * Returns an instance of User from session being looked up with given key.
     *
     * @param name Key which is being used to find out the user.
     * @return User found in session via given "name", otherwise the user this
     *         accessor was initialized with (may be null).
     */
    public User getUser(String name) {
        // A user found in the session takes precedence over the one given at initialization.
        User toReturn = getUserFromSesssion(name);

        if (toReturn == null) {
            toReturn = this.user;
        }

        return toReturn;
    }

    /**
     * Getting User from session.
     *
     * @param name User name
     * @return User or null, if User does not found
     */
    private User getUserFromSesssion(String name) {
        User user = null;
        // getSession(false) so a lookup never creates a session.
        HttpSession session = this.request != null ? this.request.getSession(false) : this.session;
        if (session != null) {
            if (name != null && name.length() > 0) {
                try {
                    user = (User) session.getAttribute(SESSION_KEY_USER + normalizeUserName(name));
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "User '" + name + "' returned from the current HTTP session.");
                    }
                } catch (IllegalStateException e) {
                    LOG.log(Level.FINE, "Cannot get user with name [" + name + "] from session. It is most likely invalid. The following exception is thrown.", e);
                }
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Cannot get user from session with name: '" + name + "'");
                }
            }
        }
        return user;
    }

    /**
     * Returns User object from session for current remote user name
     *
     * @return complete user object.
     */
    public User getCurrentUser() {
        return getUser(getRequestRemoteUser());
    }

    /**
     * Returns remote user name from HTTP servlet request or from remoteUser property.
     *
     * @return Remote user name.
     */
    public String getRequestRemoteUser() {
        // The request's remote user wins. The remoteUser field is used when there is no request or
        // the request reports none.
        if (this.request != null && this.request.getRemoteUser() != null) {
            return this.request.getRemoteUser();
        } else {
            return this.remoteUser;
        }
    }

    /**
     * Stores given User object in the current HTTP session (created if needed
     * for a request) so it can later be found by its name.
     *
     * @param user Instance of user to store.
     */
    public void putUser(User user) {
        // Unlike lookups, uses getSession() without false for a request.
        HttpSession session = this.request != null ? this.request.getSession() : this.session;
        if (session != null && user != null) {
            String name = user.getName();
            if (name != null && name.length() > 0) {
                // Keyed by the normalized name, so lookups that differ only in case find it.
                session.setAttribute(SESSION_KEY_USER + normalizeUserName(user.getName()), user);
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "User " + user.getName() + " stored in the current HTTP session.");
                }
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Cannot store user in session with name: '" + name + "'");
                }
            }
        } else {
            LOG.log(Level.FINE, "Cannot store user in session.");
        }
    }

    /**
     * Deletes the session attribute for the given user name.
     *
     * @param name user name
     */
    public void deleteUser(String name) {
        HttpSession session = this.request != null ? this.request.getSession(false) : this.session;
        if (session != null) {
            if (name != null && name.length() > 0) {
                // Clears the entry by storing null under the same normalized key.
                session.setAttribute(SESSION_KEY_USER + normalizeUserName(name), null);
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "User " + name + " removed from the current HTTP session.");
                }
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Cannot remove user from session with name: '" + name + "'");
                }
            }
        }
    }

    /**
     * Normalizes the user name by converting it to <b>lower case</b>
     *
     * @param userName for normalization.
     * @return normalized user name
     */
    String normalizeUserName(String userName) {
        // Locale.ENGLISH keeps results independent of the default locale; under a Turkish locale,
        // for example, "ID" would not become "id".
        return userName.toLowerCase(Locale.ENGLISH);
    }

}
