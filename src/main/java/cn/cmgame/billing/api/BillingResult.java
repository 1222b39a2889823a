package cn.cmgame.billing.api;

/**
 * Billing result.
 */
public class BillingResult {
    /**
     * No result.
     */
    public static final int NONE = 0;
    
    /**
     * Success result.
     */
    public static final int SUCCESS = 1;
    
    /**
     * Failure result.
     */
    public static final int FAILED = 2;
    
    /**
     * User cancelled result.
     */
    public static final int CANCELLED = 3;
    
    /**
     * User is already subscribed.
     */
    public static final int SUBSCRIBED = 4;
    
    /**
     * Extra sendsms timeout result.
     */
    public static final int EXTRA_SENDSMS_TIMEOUT = 10;
    
}
