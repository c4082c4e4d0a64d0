// Stands in for smackx's XEP-0199 PingManager, which smackx 3.2.1 lacks.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * XMPP ping (urn:xmpp:ping) for one connection: once an interval is set, pings the server at that
 * interval and tells the listeners when no answer comes within the packet reply timeout; answers
 * the pings the server sends. It stops when the connection closes.
 */
public class PingManager {

    private static final String NAMESPACE = "urn:xmpp:ping";
    private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

    static {
        ProviderManager.getInstance().addIQProvider("ping", NAMESPACE, new IQProvider() {
            @Override
            public IQ parseIQ(XmlPullParser parser) {
                return new Ping();
            }
        });
    }

    private final Connection connection;
    private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();
    private final Timer timer = new Timer("XMPP ping", true);
    private TimerTask pingTask;

    private final PacketListener pingAnswerer = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            connection.sendPacket(IQ.createResultIQ((IQ) packet));
        }
    };

    private final AbstractConnectionListener closeListener = new AbstractConnectionListener() {
        @Override
        public void connectionClosed() {
            stop();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            stop();
        }
    };

    private PingManager(Connection connection) {
        this.connection = connection;
        connection.addPacketListener(pingAnswerer,
                new AndFilter(new PacketTypeFilter(Ping.class), new IQTypeFilter(IQ.Type.GET)));
        connection.addConnectionListener(closeListener);
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * Pings the server every given number of seconds from now on.
     */
    public synchronized void setPingIntervall(int seconds) {
        if (pingTask != null) {
            pingTask.cancel();
        }
        pingTask = new TimerTask() {
            @Override
            public void run() {
                // Each run pings even when the server was heard from moments ago. Smack's own
                // PingManager skips the ping when a stanza arrived within the interval.
                if (!pingServer()) {
                    for (PingFailedListener listener : listeners) {
                        listener.pingFailed();
                    }
                }
            }
        };
        timer.schedule(pingTask, seconds * 1000L, seconds * 1000L);
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    public void unregisterPingFailedListener(PingFailedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Any answer, a result or an error, shows that the server is there.
     */
    private boolean pingServer() {
        Ping ping = new Ping();
        ping.setTo(connection.getServiceName());
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        connection.sendPacket(ping);
        Packet answer = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        return answer != null;
    }

    private void stop() {
        synchronized (PingManager.class) {
            INSTANCES.remove(connection);
        }
        connection.removePacketListener(pingAnswerer);
        connection.removeConnectionListener(closeListener);
        timer.cancel();
    }

    /**
     * A ping request.
     */
    private static class Ping extends IQ {

        @Override
        public String getChildElementXML() {
            return "<ping xmlns='" + NAMESPACE + "'/>";
        }
    }
}
