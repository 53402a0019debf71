package com.milerel.kclientlibv50;

/**
 * Provides a "turn-based gate" that threads pass through one at a time,
 * in the order in which they arrived (a ticket counter).
 */
public class TurnGate {

    private int nextTicket = 0;
    private int nowServing = 0;

    public synchronized void awaitTurn() throws InterruptedException {
        // Tickets are handed out under the monitor, so each caller's ticket is distinct.
        int myTicket = nextTicket++;
        while (myTicket != nowServing)
            wait();
    }

    /**
     * Every awaitTurn must be followed by exactly one passTurn, or all later tickets wait forever.
     */
    public synchronized void passTurn() {
        nowServing++;
        notifyAll();
    }
}
