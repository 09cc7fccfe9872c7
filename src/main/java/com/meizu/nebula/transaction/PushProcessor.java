/*
 * Runs the push exchange for a call. A MSG_PUSH request opens a server transaction and answers
 * with MSG_SYNC, which carries the last sequence number seen per account. Later SERVER_MESSAGE
 * requests deliver content, which is parsed and handed to the configured callback. mSequenceMap is
 * the state shared across these steps: it records each account's seq and is copied into every
 * sync, ack and fin message by createSeq. Each SERVER_MESSAGE cancels the MSG_PUSH timeout, which
 * is re-armed for empty content, for no flag and for MESSAGE_ACK, while MESSAGE_END removes the
 * transaction and sends MSG_FIN.
 */
package com.meizu.nebula.transaction;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.meizu.nebula.proto.Header;
import com.meizu.nebula.proto.PresenceMessage;
import com.meizu.nebula.proto.PushMessage;
import com.meizu.nebula.proto.SmsMessage;
import com.meizu.nebula.util.NebulaLogger;

import java.util.HashMap;
import java.util.Map;

public class PushProcessor implements TransactionManager.IProcessor {
    /**
     * Maps each account to its latest seq. Entries are overwritten but never removed, and the map
     * is kept for the processor's lifetime.
     */
    private HashMap<String, Integer> mSequenceMap;

    TransactionManager mTransactionManager;

    PushProcessor(TransactionManager transactionManager) {
        mTransactionManager = transactionManager;
        mSequenceMap = new HashMap<>();
    }

    @Override
    public boolean isRegisterSignal(Header.Signal signal) {
        return signal == Header.Signal.MSG_PUSH
                || signal == Header.Signal.SERVER_MESSAGE;
    }

    /**
     * Adds one Content per map entry, in HashMap iteration order. An empty map yields a MessageSeq
     * with no content.
     */
    private PushMessage.MessageSeq createSeq() {
        PushMessage.MessageSeq.Builder seqMsg = PushMessage.MessageSeq.newBuilder();
        for (Map.Entry<String, Integer> entry : mSequenceMap.entrySet()) {
            PushMessage.MessageSeq.Content.Builder content = PushMessage.MessageSeq.Content.newBuilder();
            content.setAccount(entry.getKey());
            content.setSeq(entry.getValue());
            seqMsg.addContent(content.build());
        }
        return seqMsg.build();
    }

    @Override
    public void process(Header.Signal signal, boolean isRequest, String callId, Message message) {
        HashMap<Header.Signal, Transaction> tmap = mTransactionManager.mTransactionMap.get(callId);
        if (isRequest) {
            if (signal == Header.Signal.MSG_PUSH) {
                // An existing map is reused here, and only a missing MSG_PUSH entry starts a new
                // exchange. A second MSG_PUSH while one is open is ignored.
                if (tmap == null) {
                    tmap = new HashMap<>();
                    mTransactionManager.mTransactionMap.put(callId, tmap);
                }
                if (!tmap.containsKey(signal)) {
                    Transaction transaction = new Transaction(mTransactionManager, Transaction.Type.SERVER, callId, signal);
                    transaction.setState(Transaction.State.CALLING);
                    transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mNonInviteTimeout * 1000,
                            mTransactionManager.new TimeoutRunnable(transaction.mCallId, transaction.mSignal),
                            false, true);
                    tmap.put(signal, transaction);
                    PushMessage.MessageSeq seq = createSeq();
                    mTransactionManager.mTransportManager.send(Header.Signal.MSG_SYNC, transaction.mCallId, true, seq, new IResponse() {
                        @Override
                        public void onResponse(Header.Signal signal, boolean isAck, String callId, Message response) {
                            // The MSG_SYNC reply only marks the transaction COMPLETED. It stays in
                            // the map so that a SERVER_MESSAGE can still find it.
                            transaction.setState(Transaction.State.COMPLETED);
                        }
                    });
                }
            } else if (signal == Header.Signal.SERVER_MESSAGE) {
                // A SERVER_MESSAGE is acted on only for a known call, and it works on that call's
                // MSG_PUSH transaction rather than on one of its own.
                if (tmap != null) {
                    Transaction transaction = tmap.get(Header.Signal.MSG_PUSH);
                    // The push timeout is cancelled here. If the message has no content, it is
                    // re-armed below.
                    mTransactionManager.mAlarmWrapper.cancel(transaction.mTimeoutEntry);
                    PushMessage.Message message2 = (PushMessage.Message) message;
                    if (message2.getContentCount() > 0) {
                        for (PushMessage.Message.Content content : message2.getContentList()) {
                            // Content missing its type, account or seq is skipped entirely. It
                            // neither updates the sequence map nor reaches the callback.
                            if (content.hasType() && content.hasAccount() && content.hasSeq()) {
                                // The seq is recorded before the body is parsed, so it is kept
                                // even if parsing fails.
                                mSequenceMap.put(content.getAccount(), content.getSeq());
                                if (content.hasBody()) {
                                    try {
                                        // The body bytes are parsed into the message class that
                                        // matches MsgType. Bodies of any other type are dropped
                                        // without a callback.
                                        if (content.getType() == PushMessage.Message.Content.MsgType.ePresenceMessage) {
                                            mTransactionManager.mConfig.mCallback.onPushMessage(content.getType(), PresenceMessage.PresenceNotify.parseFrom(content.getBody()));
                                        } else if (content.getType() == PushMessage.Message.Content.MsgType.ePushMessage) {
                                            mTransactionManager.mConfig.mCallback.onPushMessage(content.getType(), PushMessage.NotifyBody.parseFrom(content.getBody()));
                                        } else if (content.getType() == PushMessage.Message.Content.MsgType.eSmsMessage) {
                                            mTransactionManager.mConfig.mCallback.onPushMessage(content.getType(), SmsMessage.SmsRequest.parseFrom(content.getBody()));
                                        }
                                    } catch (InvalidProtocolBufferException e) {
                                        // A body that fails to parse is only traced, and the loop
                                        // moves on to the next content.
                                        NebulaLogger.trace("PushProcessor", e);
                                    }
                                }
                            }
                        }
                        if (message2.hasFlag()) {
                            PushMessage.Message.Flag flag = message2.getFlag();
                            if (flag == PushMessage.Message.Flag.MESSAGE_ACK) {
                                PushMessage.MessageSeq seq = createSeq();
                                // For MESSAGE_ACK the timeout is re-armed and MSG_ACK carries the
                                // updated seq map. The reply marks COMPLETED without removing the
                                // transaction.
                                transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mNonInviteTimeout * 1000,
                                        mTransactionManager.new TimeoutRunnable(transaction.mCallId, transaction.mSignal),
                                        false, true);
                                mTransactionManager.mTransportManager.send(Header.Signal.MSG_ACK, callId, true, seq, new IResponse() {
                                    @Override
                                    public void onResponse(Header.Signal signal, boolean isAck, String callId, Message response) {
                                        transaction.setState(Transaction.State.COMPLETED);
                                    }
                                });
                            } else if (flag == PushMessage.Message.Flag.MESSAGE_END) {
                                // The transaction is removed before MSG_FIN is sent, and the local
                                // reference still supplies the call id. No reply handler is given.
                                mTransactionManager.completedAndremoveTransax(callId, Header.Signal.MSG_PUSH, Transaction.Error.NONE);
                                mTransactionManager.mTransportManager.send(Header.Signal.MSG_FIN, transaction.mCallId, true, createSeq(), null);
                            }
                        } else {
                            // With no flag, only the timeout is re-armed and nothing is sent.
                            transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mNonInviteTimeout * 1000,
                                    mTransactionManager.new TimeoutRunnable(transaction.mCallId, transaction.mSignal),
                                    false, true);
                        }
                    } else {
                        // With an empty content list, the timeout is re-armed and nothing else
                        // happens, even if a flag is present.
                        transaction.mTimeoutEntry = mTransactionManager.mAlarmWrapper.schedule(mTransactionManager.mConfig.mNonInviteTimeout * 1000,
                                mTransactionManager.new TimeoutRunnable(transaction.mCallId, transaction.mSignal),
                                false, true);
                    }
                }
            }
        }
    }
}
