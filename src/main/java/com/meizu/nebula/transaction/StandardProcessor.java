/*
 * Handles simple request and response signals: auth, subscribe, presence, SMS, account status and
 * update, and remote control. A request opens one server transaction with the non-invite timeout
 * and moves it to CALLING. The matching response stores the reply, marks the transaction COMPLETED
 * and removes it through completedAndremoveTransax.
 */
package com.meizu.nebula.transaction;

import com.google.protobuf.Message;
import com.meizu.nebula.proto.Header;

import java.util.HashMap;

public class StandardProcessor implements TransactionManager.IProcessor {

    private TransactionManager mTransactionManager;

    StandardProcessor(TransactionManager transactionManager) {
        mTransactionManager = transactionManager;
    }

    @Override
    public boolean isRegisterSignal(Header.Signal signal) {
        return signal == Header.Signal.AUTH
                || signal == Header.Signal.SUBSCRIBE
                || signal == Header.Signal.PRESENCE
                || signal == Header.Signal.SMS
                || signal == Header.Signal.ACCOUNT_STATUS
                || signal == Header.Signal.ACCOUNT_UPDATE
                || signal == Header.Signal.REMOTE_CTL;
    }

    @Override
    public void process(Header.Signal signal, boolean isRequest, final String callId, Message mesage) {
        HashMap<Header.Signal, Transaction> tmap = mTransactionManager.mTransactionMap.get(callId);
        if (isRequest) {
            // A request is ignored whenever its call id already has any map, even one that holds
            // another signal's transaction.
            if (tmap == null) {
                tmap = new HashMap<>();
                mTransactionManager.mTransactionMap.put(callId, tmap);
                Transaction transaction = new Transaction(mTransactionManager, Transaction.Type.SERVER, callId, signal);
                transaction.mRequest = mesage;
                transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mNonInviteTimeout * 1000,
                        mTransactionManager.new TimeoutRunnable(transaction.mCallId, transaction.mSignal),
                        false, true);
                tmap.put(signal, transaction);
                transaction.setState(Transaction.State.CALLING);
            }
        } else {
            if (tmap != null) {
                // A response whose signal has no transaction still reaches
                // completedAndremoveTransax below, as long as the call id is known.
                Transaction transaction = tmap.get(signal);
                if (transaction != null) {
                    transaction.mResponse = mesage;
                    // COMPLETED is set after the response is stored, so the callback sees the
                    // reply through getResponse.
                    transaction.setState(Transaction.State.COMPLETED);
                }
                mTransactionManager.completedAndremoveTransax(callId, signal, Transaction.Error.NONE);
            }
        }
    }
}
