/*
 * Keeps a registry of tunnels, each a group of Netty channels that share a tunnel id, together
 * with the client id bound to each tunnel id and the tunnel ids grouped by the account parsed from
 * each id. A channel is registered under the clientIdsMap lock. It joins its tunnel either at once
 * or when its availability future succeeds, and a listener on its close future unregisters it
 * again. When a tunnel's last channel is unregistered, the tunnel is disposed, removed from all
 * three maps, and a closed event is sent to the listeners. Listeners also get registered and
 * unregistered events, and any exception a listener throws is logged without stopping the others.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationException;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdModel;
import com.sap.core.connectivity.tunnel.core.util.TunnelIdParser;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class TunnelRegistryImpl implements TunnelRegistry {

  private static Logger log = Logger.getLogger(TunnelRegistryImpl.class);

  private final TunnelIdParser idParser = new TunnelIdParser();
  /**
   * Maps a tunnel id to its Tunnel; an entry appears only once a first channel has actually been
   * made available.
   */
  private final ConcurrentHashMap<String,Tunnel> tunnelsMap = new ConcurrentHashMap<String,Tunnel>();
  /**
   * Maps a tunnel id to the client id that claimed it first. This map is also the lock that
   * serialises register and unregister, so every access to the account map below happens under it.
   */
  private final ConcurrentHashMap<String,String> clientIdsMap = new ConcurrentHashMap<String,String>();
  /**
   * Account to tunnel ids. A set stays in the map even after all of its ids are removed, so
   * lookups can return an empty set.
   */
  private final ConcurrentHashMap<String, Set<String>> accountToTunnelIdsMap = new ConcurrentHashMap<String, Set<String>>();
  private final List<TunnelRegistryListener> tunnelRegistryListeners = Collections.synchronizedList(new ArrayList<TunnelRegistryListener>());
  private final ConnectivityContext context;

  public TunnelRegistryImpl(ConnectivityContext context) {
    this.context = context;
  }

  @Override
  public void registerTunnelChannel(final String tunnelId, final String clientId, final Channel channel) throws TunnelRegistrationException {
    // A null availability future means the channel joins its tunnel immediately.
    registerTunnelChannel(tunnelId, clientId, channel, null);
  }

  @Override
  public void registerTunnelChannel(final String tunnelId, final String clientId, final Channel channel, ChannelFuture channelAvailabilityFuture) throws TunnelRegistrationException {
    // Holding the lock makes the check and the put atomic against other registrations and
    // unregistrations. For example, once client "A" holds "t1", a registration of "t1" by "B"
    // throws, while further channels from "A" pass.
    synchronized (clientIdsMap) {
      //check if there were already tunnel channels registered and then compare with the new one
      String currentClientId = clientIdsMap.get(tunnelId);
      if (currentClientId != null && !currentClientId.equals(clientId)) {
        throw new TunnelRegistrationException(
            MessageFormat.format("Unable to register tunnel with id \"{0}\" for client identifier \"{1}\". " +
                    "There are already channels registered for this tunnel id with client identifier \"{2}\"",
                tunnelId, clientId, currentClientId));
      }

      // Keeps the first client id; when the same client registers another channel, this is a
      // no-op.
      clientIdsMap.putIfAbsent(tunnelId, clientId);
      // A URISyntaxException from parsing surfaces here as an IllegalStateException after the
      // client id is already stored.
      addInAccountToTunnelIdsMap(tunnelId);

      if (channelAvailabilityFuture != null) {
        // the channel becomes available only once the availability future has succeeded
        channelAvailabilityFuture.addListener(new ChannelFutureListener() {
          @Override
          public void operationComplete(ChannelFuture future) throws Exception {
            if (future.isSuccess()) {
              // Runs on the future's notifying thread, possibly after the lock is released; if the
              // future fails, the channel never joins the tunnel.
              makeChannelAvailable(tunnelId, clientId, channel);
            }
          }
        });
      } else {
        // no availability future: the channel is available right away
        makeChannelAvailable(tunnelId, clientId, channel);
      }

      // Registered whether or not the channel became available, so a channel that closes before
      // joining still clears the client id and account entry through unregisterTunnelChannel's
      // null-tunnel branch.
      channel.closeFuture().addListener(new ChannelFutureListener() {
        public void operationComplete(ChannelFuture future) throws Exception {
          unregisterTunnelChannel(tunnelId, future.channel());
        }
      });
    }
  }

  private void addInAccountToTunnelIdsMap(String tunnelId) {
    try {
      TunnelIdModel idModel = idParser.parse(tunnelId);
      String account = idModel.getAccount();

      if (account == null || account.isEmpty()) {
        log.debug(String.format("Account not found in the model parsed from tunnel ID [%s]. "
            + "Tunnel will not be added to the account to tunnels map!", tunnelId));
        return;
      }

      // The containsKey/get/put sequence is not atomic on its own; it relies on every caller
      // holding the clientIdsMap lock.
      if (accountToTunnelIdsMap.containsKey(account)) {
        Set<String> tunnelIds = accountToTunnelIdsMap.get(account);
        tunnelIds.add(tunnelId);
      } else {
        // A concurrent set, so callers of getTunnelIds can iterate it while registrations modify
        // it.
        Set<String> tunnelIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        tunnelIds.add(tunnelId);

        accountToTunnelIdsMap.put(account, tunnelIds);
      }

    } catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  private void removeFromAccountToTunnelIdsMap(String tunnelId) {
    try {
      TunnelIdModel idModel = idParser.parse(tunnelId);
      String account = idModel.getAccount();

      // Ids without an account were never added, so there is nothing to remove.
      if (account == null || account.isEmpty()) {
        log.debug(String.format("Account not found in the model parsed from tunnel ID [%s]. "
            + "Tunnel will not be added to the account to tunnels map!", tunnelId));
        return;
      }

      if (accountToTunnelIdsMap.containsKey(account)) {
        Set<String> accountTunnelIds = accountToTunnelIdsMap.get(account);
        accountTunnelIds.remove(tunnelId);
      }
    } catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * May run outside the clientIdsMap lock (from an availability listener). Locking the tunnel
   * makes the contains/add pair atomic, so a channel is added and announced once.
   */
  private void makeChannelAvailable(String tunnelId, String clientId, Channel channel) {
    Tunnel tunnel = getOrCreateTunnel(tunnelId, clientId);

    synchronized (tunnel) {
      if (!tunnel.containsChannel(channel)) {
        tunnel.add(channel);
        fireTunnelChannelRegisteredEvent(tunnelId);

        log.info(MessageFormat.format("Registered tunnel channel {0} for tunnel id \"{1}\" and client id \"{2}\"", channel, tunnelId, clientId));
      }
    }
  }

  /**
   * Lock-free create: if two threads race, putIfAbsent keeps one Tunnel and the losing thread
   * disposes the copy it built.
   */
  private Tunnel getOrCreateTunnel(String tunnelId, String clientId) {
    // create new tunnel if it does not exist or reuse existing
    Tunnel tunnel = tunnelsMap.get(tunnelId);
    if (tunnel == null) {
      tunnel = new Tunnel(tunnelId, clientId, context);
      Tunnel currentTunnel = tunnelsMap.putIfAbsent(tunnelId, tunnel);
      if (currentTunnel != null) {
        // another thread has created the tunnel --> use that one
        tunnel.dispose();
        tunnel = currentTunnel;
      }
    }
    return tunnel;
  }

  public void unregisterTunnelChannel(final String tunnelId, final Channel channel) {
    synchronized (clientIdsMap) {
      Tunnel tunnel = tunnelsMap.get(tunnelId);

      if (tunnel != null) {
        // The ids returned by remove are passed on to listeners in the unregistered event.
        List<Integer> removedConnections = tunnel.remove(channel);
        fireTunnelChannelUnregisteredEvent(tunnelId, removedConnections, tunnel.getClientId());

        log.info(MessageFormat.format("Unregistered tunnel channel {0} for tunnel id \"{1}\"", channel, tunnelId));

        // The last channel leaving closes the whole tunnel.
        if (tunnel.getChannelCount() == 0) {
          makeTunnelClosed(tunnelId, tunnel);
        }
      } else {
        // no tunnel was created: we remove it from assigned client id
        clientIdsMap.remove(tunnelId);
        removeFromAccountToTunnelIdsMap(tunnelId);
      }
    }
  }

  private void makeTunnelClosed(String tunnelId, Tunnel tunnel) {
    String clientId = tunnel.getClientId();

    // Maps are cleared before the closed event, so listeners see the tunnel id as already gone.
    tunnel.dispose();
    tunnelsMap.remove(tunnelId);
    clientIdsMap.remove(tunnelId);
    removeFromAccountToTunnelIdsMap(tunnelId);

    fireTunnelClosedEvent(tunnelId, clientId);

    log.info(MessageFormat.format("Close tunnel with id \"{0}\" and client id \"{1}\"", tunnelId, clientId));
  }


  /**
   * A tunnel that is present but has zero channels is treated the same as a missing one.
   */
  public Tunnel getTunnel(String tunnelId) throws NoChannelsAvailableException {
    Tunnel tunnel = tunnelsMap.get(tunnelId);

    if (tunnel != null && tunnel.getChannelCount() > 0) {
      return tunnel;
    }

    // log full stack trace only in trace level
    NoChannelsAvailableException noChannelsAvailableException = new NoChannelsAvailableException();
    if (log.isTraceEnabled()) {
      log.trace(MessageFormat.format("Tunnel either not registered or no tunnel channels are available: Tunnel: {0}; " +
      		"Tunnel channel count: {1}; Tunnel ID: {2}, Throwing exception:",
              tunnel, tunnel != null ? tunnel.getChannelCount() : 0, tunnelId), noChannelsAvailableException);
    }

    throw noChannelsAvailableException;
  }

  public Collection<Tunnel> getTunnels() {
    // A read-only view over the live map, so it reflects tunnels added or removed later.
    return Collections.unmodifiableCollection(tunnelsMap.values());
  }
  
  public Collection<String> getTunnelIds(String account) {
    // Returns null for an account never seen, or the live set, which may be empty.
    return accountToTunnelIdsMap.get(account);
  }

  @Override
  public boolean hasTunnel(String tunnelId) {
    Tunnel tunnel = tunnelsMap.get(tunnelId);
    return tunnel != null && tunnel.getChannelCount() > 0;
  }

  @Override
  public void closeTunnel(String tunnelId) {
    Tunnel tunnel = tunnelsMap.get(tunnelId);
    if (tunnel != null) {
      // Does not touch the maps directly; each channel's close listener unregisters it, and the
      // last one closes the tunnel.
      tunnel.closeAllChannels();
    }
  }

  @Override
  public void addListener(TunnelRegistryListener listener) {
    tunnelRegistryListeners.add(listener);
  }

  @Override
  public void removeListener(TunnelRegistryListener listener) {
    tunnelRegistryListeners.remove(listener);
  }

  private void fireTunnelChannelRegisteredEvent(String tunnelId) {
    for (TunnelRegistryListener listener : tunnelRegistryListeners) {
      // Each listener gets its own event instance.
      TunnelChannelRegisteredEvent event = new TunnelChannelRegisteredEvent(tunnelId);
      try {
        listener.tunnelChannelRegistered(event);
      } catch (Exception e) {
        log.error("Firing tunnel channel registered event threw an exception", e);
      }
    }
  }

  private void fireTunnelChannelUnregisteredEvent(String tunnelId, List<Integer> removedConnections, String clientId) {
    for (TunnelRegistryListener listener : tunnelRegistryListeners) {
      TunnelChannelUnregisteredEvent event = new TunnelChannelUnregisteredEvent(tunnelId, removedConnections,clientId);
      try {
        listener.tunnelChannelUnregistered(event);
      } catch (Exception e) {
        log.error("Firing tunnel channel unregistered event threw an exception", e);
      }
    }
  }

  private void fireTunnelClosedEvent(String tunnelId, String clientId) {
    for (TunnelRegistryListener listener : tunnelRegistryListeners) {
      TunnelClosedEvent event = new TunnelClosedEvent(tunnelId, clientId);
      try {
        listener.tunnelClosed(event);
      } catch (Exception e) {
        log.error("Firing tunnel closed event threw an exception", e);
      }
    }
  }
}
