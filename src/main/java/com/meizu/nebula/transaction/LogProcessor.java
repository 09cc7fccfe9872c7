/*
 * Writes an info log line for each incoming message on the signals it registers, and changes no
 * transaction state. Each line holds the transport's local and remote addresses, the request or
 * response direction, the signal, the call id and the message text.
 */
package com.meizu.nebula.transaction;

import com.google.protobuf.Message;
import com.meizu.nebula.proto.Header;
import com.meizu.nebula.util.NebulaLogger;

/**
 * Debug
 */
public class LogProcessor implements TransactionManager.IProcessor {

    private TransactionManager mTransactionManager;

    LogProcessor(TransactionManager transactionManager) {
        mTransactionManager = transactionManager;
    }

    @Override
    public boolean isRegisterSignal(Header.Signal signal) {
        // This list covers every signal registered by the dialog, push, standard and just-request
        // processors.
        return signal == Header.Signal.AUTH
                || signal == Header.Signal.MSG_PUSH
                || signal == Header.Signal.SERVER_MESSAGE
                || signal == Header.Signal.SUBSCRIBE
                || signal == Header.Signal.SMS
                || signal == Header.Signal.PRESENCE
                || signal == Header.Signal.ACCOUNT_STATUS
                || signal == Header.Signal.ACCOUNT_UPDATE
                || signal == Header.Signal.INVITE
                || signal == Header.Signal.UPDATE
                || signal == Header.Signal.ACK
                || signal == Header.Signal.BYE
                || signal == Header.Signal.REMOTE_CTL
                || signal == Header.Signal.REMOTE_CTL_CANCEL;
    }

    @Override
    public void process(Header.Signal signal, boolean isRequest, String callId, Message message) {
        // The message is concatenated, so its toString text is logged. The arrow always reads
        // local <- remote, whatever the value of isRequest.
        NebulaLogger.i("LogProcessor", "[process] " + mTransactionManager.getTransportManager().getLocalAddress()
                + " <- " + mTransactionManager.getTransportManager().getRemoteAddress()
                + "\n{isRequest = " + isRequest + "; signal = " + signal + "; callId = " + callId + "}"
                + "\n" + message);
    }
}
