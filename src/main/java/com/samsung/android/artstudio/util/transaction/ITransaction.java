package com.samsung.android.artstudio.util.transaction;

/**
 * Transaction interface to ensure some operations are considered "complete" to provide consistent data
 * despite system failure while running.
 * Else ROLLBACK by restoring data to its prior state.
 */
public interface ITransaction {

    /**
     * Call this first, then exactly one of commit() or rollback().
     */
    void beginTransaction();

    void commit();

    void rollback();
}
