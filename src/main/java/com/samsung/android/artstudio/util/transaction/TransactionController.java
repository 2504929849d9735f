/*
 * Passes each begin, commit and rollback call on to every added transaction, in the order they
 * were added. The controller keeps no per-transaction state. A transaction added after
 * beginTransaction would therefore still be committed or rolled back without ever having begun.
 */
package com.samsung.android.artstudio.util.transaction;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls several ITransactions as a list.
 */
public class TransactionController {

    private static final String TAG_USE_CASE = "KS:UseCase";

    @NonNull
    private final List<ITransaction> mListOfTransaction;

    /**
     * Controls several ITransactions as a list.
     */
    public TransactionController() {
        mListOfTransaction = new ArrayList<>();
    }

    public void addTransaction(@NonNull ITransaction transaction) {
        mListOfTransaction.add(transaction);
    }

    public void beginTransaction() {
        KidsLog.i(TAG_USE_CASE, "Transactions.beginTransaction()");
        // The transactions run in list order. An exception thrown by one transaction ends the
        // loop, so later transactions are not begun.
        for (ITransaction transaction : mListOfTransaction) {
            transaction.beginTransaction();
        }
    }

    public void commit() {
        KidsLog.i(TAG_USE_CASE, "Transactions.commit()");
        for (ITransaction transaction : mListOfTransaction) {
            transaction.commit();
        }
    }

    public void rollback() {
        KidsLog.i(TAG_USE_CASE, "Transactions.rollback()");
        for (ITransaction transaction : mListOfTransaction) {
            transaction.rollback();
        }
    }
}
