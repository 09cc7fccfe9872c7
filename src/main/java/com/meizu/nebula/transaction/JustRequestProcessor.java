/*
 * Handles REMOTE_CTL_CANCEL with no reply. Each incoming message gets a fresh server transaction
 * holding that message, moved straight to CALLING so that setState can report it.
 */
package com.meizu.nebula.transaction;

import com.google.protobuf.Message;
import com.meizu.nebula.proto.Header;

/**
 * only poke remote, not need response
 */

public class JustRequestProcessor implements TransactionManager.IProcessor {
    private TransactionManager mTransactionManager;

    JustRequestProcessor(TransactionManager transactionManager) {
        mTransactionManager = transactionManager;
    }

    @Override
    public boolean isRegisterSignal(Header.Signal signal) {
        return signal == Header.Signal.REMOTE_CTL_CANCEL;
    }

    @Override
    public void process(Header.Signal signal, boolean isRequest, String callId, Message message) {
        // Unlike the other processors here, this transaction is not stored in the shared map and
        // gets no timeout alarm.
        Transaction transaction = new Transaction(mTransactionManager, Transaction.Type.SERVER, callId, signal);
        transaction.mRequest = message;
        transaction.setState(Transaction.State.CALLING);
    }
}
