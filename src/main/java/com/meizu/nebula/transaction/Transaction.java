/*
 * Holds one signalling exchange: its direction, signal and call id, its request and response
 * messages, alarm ids for timeout and retry, and a state that only moves forward. Processors
 * create it, fill mRequest or mResponse directly through the package-visible fields, and drive it
 * with setState. setState reports each accepted change to the configured callback, if one is set.
 */
package com.meizu.nebula.transaction;

import android.text.TextUtils;

import com.google.protobuf.Message;
import com.meizu.nebula.proto.Header;

/**
 * An instance of this class represents a transaction at a config ServerMessage.
 */
public class Transaction {

    protected TransactionManager mTransactionManager;
    protected Type mType;
    protected State mState;
    protected Header.Signal mSignal;
    protected String mCallId;
    protected Error mError;
    protected Message mRequest;
    protected Message mResponse;
    /**
     * These hold the ids returned by the manager's alarm wrapper, and they are passed back to
     * cancel those alarms.
     */
    protected String mTimeoutEntry;
    protected String mRetryEntry;
    protected boolean mRetry;
    protected String mTransactionId;

    protected Transaction(TransactionManager transactionManager, Type type, String callId, Header.Signal signal) {
        mTransactionManager = transactionManager;
        mType = type;
        mState = State.NONE;
        mCallId = callId;
        mSignal = signal;
        // A transaction id is always generated, and an empty or null call id falls back to it.
        mTransactionId = mTransactionManager.generatorCallId(mSignal);
        if (TextUtils.isEmpty(mCallId)) {
            mCallId = mTransactionId;
        }
        // Only client INVITE and UPDATE transactions are marked for retry.
        if (mType == Transaction.Type.CLIENT && (mSignal == Header.Signal.INVITE || mSignal == Header.Signal.UPDATE)) {
            mRetry = true;
        }
        mError = Error.NONE;
    }

    public enum Type {
        CLIENT, SERVER
    }

    /**
     * The declaration order matters, because setState compares ordinals from NONE at 0 up to
     * CONFIRM at 5.
     */
    public enum State {NONE, CALLING, COMPLETED, TERMINATED, EARLY, CONFIRM}

    public enum Error {successful, NONE, TIMEOUT, NO_REGISTER, VERSION_NOT_SUPPORT}

    public Type getType() {
        return mType;
    }

    public State getState() {
        return mState;
    }

    /**
     * Transaction.State can just come from small to big.
     * State.EARLY - to indicate the state early, should setState magic again
     */
    protected Transaction setState(State state) {
        // Calling this from any thread other than the reactor throws instead of changing state.
        if (mTransactionManager.mTransportManager.getReactor().getThreadId() != Thread.currentThread().getId()) {
            throw new RuntimeException("Transaction.setState must execute in reactor thread");
        }
        // For example, CALLING (1) to EARLY (4) passes, and EARLY to EARLY passes again and
        // notifies again. CONFIRM (5) to COMPLETED (2) is dropped without notice.
        if (mState.ordinal() < state.ordinal() || (state == State.EARLY && mState == State.EARLY)) {
            mState = state;
            if (mTransactionManager.mConfig.mCallback != null) {
                mTransactionManager.mConfig.mCallback.onStateChanged(this);
            }
        }
        return this;
    }

    public String getCallId() {
        return mCallId;
    }

    public Header.Signal getSignal() {
        return mSignal;
    }

    public Message getRequest() {
        return mRequest;
    }

    public Message getResponse() {
        return mResponse;
    }

    public Error getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "mType=" + mType +
                ", mState=" + mState +
                ", mSignal=" + mSignal +
                ", mCallId='" + mCallId +
                ", mError=" + mError +
                '}';
    }
}
