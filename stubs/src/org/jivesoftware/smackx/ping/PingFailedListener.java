// Stands in for smackx's XEP-0199 PingFailedListener, which smackx 3.2.1 lacks.
package org.jivesoftware.smackx.ping;

/**
 * Told when the server leaves a ping unanswered.
 */
public interface PingFailedListener {

    void pingFailed();
}
