package com.mellerix.bhtsdk.barcode;

/**
 * Barcode scanner status changed event.
 *
 * This event is used to notify changed the status of barcode scanner when barcode scanner is claimed, closed.
 *
 */
public class ScannerStatusChangedEvent {
    /**
     * Set only by the constructor and there are no setters, so an event never changes after
     * creation.
     */
    private ScannerStatus mScannerStatus;
    private long mOwnerId;
    private int mOwnerPriority;

    /**
     * Package-private, so only this package creates events.
     */
    ScannerStatusChangedEvent(final ScannerStatus scannerStatus, final long id, final int priority) {
        mScannerStatus = scannerStatus;
        mOwnerId = id;
        mOwnerPriority = priority;
    }

    /**
     * Scanner status.
     *
     */
    public enum ScannerStatus {
        /** Status is unknown.**/
        UNKNOWN,
        /** Status is closed. */
        CLOSED,
        /** Status is claimed. */
        CLAIMED
    }

    /**
     * Get owner id of barcode scanner.
     *
     * @return The owner id of barcode scanner.
     */
    public long getOwnerId() {
        return mOwnerId;
    }

    /**
     * Get owner priority of barcode scanner.
     *
     * @return The owner priority of barcode scanner.
     */
    public int getOwnerPriority() {
        return mOwnerPriority;
    }

    /**
     * Get the status of barcode scanner.
     *
     * @return Barcode scanner status.
     */
    public ScannerStatus getStatus() {
        return mScannerStatus;
    }

}
