/*
 * Handles the call-dialog signals INVITE, UPDATE, BYE and ACK, for both incoming requests and
 * incoming responses. Per-call transactions live in the manager's shared map, keyed first by call
 * id and then by signal. An incoming INVITE creates a call's inner map, and UPDATE, ACK and BYE
 * requests are acted on only once that map exists. New server transactions get a timeout alarm and
 * move to CALLING. Responses advance the stored transaction, a 2xx to an INVITE triggers sendAck,
 * and finished transactions are removed through completedAndremoveTransax.
 */
package com.meizu.nebula.transaction;

import com.google.protobuf.Message;
import com.meizu.nebula.proto.DialogMessage;
import com.meizu.nebula.proto.Header;

import java.util.HashMap;

public class DialogProcessor implements TransactionManager.IProcessor {
    TransactionManager mTransactionManager;

    DialogProcessor(TransactionManager transactionManager) {
        mTransactionManager = transactionManager;
    }

    @Override
    public boolean isRegisterSignal(Header.Signal signal) {
        return signal == Header.Signal.INVITE
                || signal == Header.Signal.UPDATE //To update a call
                || signal == Header.Signal.BYE
                || signal == Header.Signal.ACK;
    }

    /**
     * Builds an ACK from the src, dst and dialog of the INVITE's stored 2xx response and sends it
     * under the same call id. The only shown caller has already set CONFIRM, so the CONFIRM
     * requested in the reply handler changes nothing, because setState needs a strictly higher
     * ordinal.
     */
    private void sendAck(Transaction transaction) {
        DialogMessage.DialogResponse response = (DialogMessage.DialogResponse) transaction.getResponse();
        DialogMessage.DialogRequest.Builder request = DialogMessage.DialogRequest.newBuilder();
        request.setSrc(response.getSrc());
        request.setDst(response.getDst());
        request.setDialog(response.getDialog());
        mTransactionManager.mTransportManager.send(Header.Signal.ACK, transaction.getCallId(), true, request.build(), new IResponse() {
            @Override
            public void onResponse(Header.Signal signal, boolean isAck, String callId, Message response) {
                transaction.mRequest = response;
                transaction.setState(Transaction.State.CONFIRM);
            }
        });
    }

    @Override
    public void process(Header.Signal signal, boolean isRequest, final String callId, Message message) {
        // This is null until an INVITE has created this call's map, and every branch below checks
        // for that.
        HashMap<Header.Signal, Transaction> tmap = mTransactionManager.mTransactionMap.get(callId);
        if (isRequest) {
            if (signal == Header.Signal.INVITE) {
                // An INVITE for a call id that already has a map is ignored entirely.
                if (tmap == null) {
                    tmap = new HashMap<>();
                    mTransactionManager.mTransactionMap.put(callId, tmap);
                    Transaction transaction = new Transaction(mTransactionManager, Transaction.Type.SERVER, callId, signal);
                    tmap.put(signal, transaction);
                    transaction.mRequest = message;
                    // INVITE uses mInviteTimeout rather than the non-invite value, multiplied by
                    // 1000. The returned alarm id is kept so that a later ACK or 2xx can cancel
                    // it.
                    transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mInviteTimeout * 1000,
                            mTransactionManager.new TimeoutRunnable(callId, signal),
                            false, true);
                    transaction.setState(Transaction.State.CALLING);
                }
            } else if (signal == Header.Signal.UPDATE) {
                // An UPDATE is accepted only inside an existing call, and it replaces any earlier
                // UPDATE transaction stored under the same key.
                if (tmap != null) {
                    Transaction transaction = new Transaction(mTransactionManager, Transaction.Type.SERVER, callId, signal);
                    tmap.put(signal, transaction);
                    transaction.mRequest = message;
                    transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mNonInviteTimeout * 1000,
                            mTransactionManager.new TimeoutRunnable(callId, signal),
                            false, true);
                    transaction.setState(Transaction.State.CALLING);
                }
            } else if (signal == Header.Signal.ACK) {
                if (tmap != null) {
                    // An ACK finishes the INVITE transaction rather than creating its own. Both
                    // the retry and timeout alarms are cancelled before COMPLETED is set.
                    Transaction transaction = tmap.get(Header.Signal.INVITE);
                    if (transaction != null) {
                        mTransactionManager.mAlarmWrapper.cancel(transaction.mRetryEntry);
                        mTransactionManager.mAlarmWrapper.cancel(transaction.mTimeoutEntry);
                        transaction.setState(Transaction.State.COMPLETED);
                    }
                }
            } else if (signal == Header.Signal.BYE) {
                if (tmap != null) {
                    Transaction transaction = new Transaction(mTransactionManager, Transaction.Type.SERVER, callId, signal);
                    transaction.mRequest = message;
                    // The shift gives BYE an eighth of the non-invite timeout. For example, 20 >>
                    // 3 = 2, so 2000 is passed, and any value below 8 yields 0.
                    transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule((mTransactionManager.mConfig.mNonInviteTimeout >> 3) * 1000,
                            mTransactionManager.new TimeoutRunnable(callId, signal),
                            false, true);
                    tmap.put(signal, transaction);
                    transaction.setState(Transaction.State.CALLING);
                    // The 200 is sent back at once, copying dialog, src and dst from the BYE
                    // request just stored.
                    DialogMessage.DialogResponse.Builder response = DialogMessage.DialogResponse.newBuilder();
                    response.setStatus(200);
                    response.setDialog(((DialogMessage.DialogRequest) transaction.mRequest).getDialog());
                    response.setSrc(((DialogMessage.DialogRequest) transaction.mRequest).getSrc());
                    response.setDst(((DialogMessage.DialogRequest) transaction.mRequest).getDst());
                    mTransactionManager.mTransportManager.send(Header.Signal.BYE, callId, false, response.build(),
                            new IResponse() {
                                @Override
                                public void onResponse(Header.Signal signal, boolean isAck, String callId, Message response) {
                                    // The BYE transaction is removed only when the transport calls
                                    // back for this send.
                                    mTransactionManager.completedAndremoveTransax(callId, Header.Signal.BYE, Transaction.Error.NONE);
                                }
                            });
                }
            }
        } else {
            // A response is matched to the transaction stored under the same signal. Unknown call
            // ids or signals are ignored.
            if (tmap != null) {
                Transaction transaction = tmap.get(signal);
                if (transaction != null) {
                    transaction.mResponse = message;
                    if (signal == Header.Signal.INVITE) {
                        // Integer division keeps only the status class: 180 gives 1, 200 gives 2
                        // and 486 gives 4.
                        int code = ((DialogMessage.DialogResponse) transaction.mResponse).getStatus() / 100;
                        if (code == 1) { //1xx, e.g. 180 Ringing
                            mTransactionManager.mAlarmWrapper.cancel(transaction.mRetryEntry);
                            // Only the retry alarm stops here, and the timeout keeps running.
                            // EARLY may be set again for each further provisional reply.
                            transaction.setState(Transaction.State.EARLY);
                        } else if (code == 2) { //2xx, e.g. 200 OK
                            mTransactionManager.mAlarmWrapper.cancel(transaction.mRetryEntry);
                            mTransactionManager.mAlarmWrapper.cancel(transaction.mTimeoutEntry);
                            transaction.setState(Transaction.State.CONFIRM);
                            sendAck(transaction);
                        } else {
                            // Any other class, such as 3, 4 or 5, ends the INVITE with Error.NONE
                            // and removes its transaction.
                            mTransactionManager.completedAndremoveTransax(callId, signal, Transaction.Error.NONE);
                        }
                    } else if (signal == Header.Signal.UPDATE || signal == Header.Signal.BYE) {
                        transaction.mResponse = message;
                        mTransactionManager.completedAndremoveTransax(transaction.mCallId, signal, Transaction.Error.NONE);
                    }
                }
            }
        }
    }
}
