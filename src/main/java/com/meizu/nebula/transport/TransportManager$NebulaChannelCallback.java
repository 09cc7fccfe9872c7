/*
 * Drives the NebulaChannel from the reactor's state and readiness notifications. On connect it
 * switches to read-only interest, stops reconnection retries, starts the heartbeat and clears the
 * receive state and crypto key; on disconnect it fails every queued send. Reads collect one
 * header, then exactly the length it announces, before decoding the packet and handing it to
 * handleRecv. Writes drain the send queue one buffer at a time. Read or write errors and bad
 * headers start the Watcher so the connection is retried.
 */
package com.meizu.nebula.transport;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.meizu.nebula.common.Pair;
import com.meizu.nebula.net.Channel;
import com.meizu.nebula.net.Channel$ICallback;
import com.meizu.nebula.net.Channel$State;
import com.meizu.nebula.proto.Header;
import com.meizu.nebula.proto.Header$Signal;
import com.meizu.nebula.proto.Nebula$NebulaMsg;
import com.meizu.nebula.util.NebulaLogger;
import com.meizu.push.compress.Compressor;
import com.meizu.push.crypto.Cryptor;

import java.nio.ByteBuffer;
import java.util.LinkedList;

class TransportManager$NebulaChannelCallback implements Channel$ICallback {
    final TransportManager transportManager;
    TransportManager$NebulaChannelCallback(TransportManager transportManager){
        this.transportManager = transportManager;
    }

    @Override
    public void onStateChanged(Channel ch) {

        TransportManager$NebulaChannel channel = (TransportManager$NebulaChannel)ch;
        TransportManager$PktBuffer rcvBuff = channel.mRcvBuff;
        LinkedList<Pair<ByteBuffer, TransportManager$ISendCallback>> sendDataList = channel.mSendDataList;

        NebulaLogger.d("TransportManager", "[onStateChanged] " + channel);

        if(channel.getState() == Channel$State.CONNECTED){
            // readable only
            ch.interestOpts(1);
            // A live connection needs no retry timer, and keep-alives begin here.
            transportManager.mWatcher.stop();
            transportManager.mHeartbeat.start();

            // Partial-packet state and any crypto key left from a previous connection are cleared
            // before the first packet on this one.
            rcvBuff.reset();
            Cryptor.setKey(null);
        }else if(channel.getState() == Channel$State.DISCONNECTED){

            channel.disconnect();
            transportManager.mHeartbeat.onChannelDisconnected();
            transportManager.mHeartbeat.stop();

            Pair<ByteBuffer, TransportManager$ISendCallback> pair;
            // Each queued packet is reported failed so no caller waits on a connection that is
            // gone; the queue is empty afterwards.
            while(sendDataList.size() > 0){
                pair = sendDataList.pollFirst();
                if(pair.second != null){
                    pair.second.onSend(false);
                }
            }
        }

        // Every state change, not only the two handled above, is forwarded to the owner's
        // callback.
        transportManager.mConfig.mCallback.onStateChanged(channel.getState());
    }

    @Override
    public void onReadable(Channel ch) {

        TransportManager$NebulaChannel channel = (TransportManager$NebulaChannel)ch;
        TransportManager$PktBuffer rcvBuff = channel.mRcvBuff;

        // Phase one fills the fixed header buffer, possibly over several calls; mHeader stays null
        // until it is full.
        if(rcvBuff.mHeader == null && rcvBuff.mHeaderBuff.hasRemaining()){
            // A negative read count means the stream ended or failed, and the Watcher is started
            // to retry the connection.
            if(ch.read(rcvBuff.mHeaderBuff) < 0){
                transportManager.mWatcher.start();
                return;
            }

            if(!rcvBuff.mHeaderBuff.hasRemaining()){
                rcvBuff.mHeaderBuff.flip();
                rcvBuff.mHeader = new Header(rcvBuff.mHeaderBuff);
                NebulaLogger.d("TransportManager", "[receive] " + rcvBuff.mHeader);
                // A header that fails validation, or that announces more bytes than the body
                // buffer's current limit allows, ends the connection.
                if(!rcvBuff.mHeader.isValid() || rcvBuff.mHeader.getLength() > rcvBuff.mBodyBuff.limit()){
                    channel.disconnect();
                    transportManager.mWatcher.start();
                    return;
                }else{
                    // Limiting the body buffer to the announced length stops the read at this
                    // packet's end, e.g. a length of 100 admits at most 100 body bytes. A length
                    // of 0 leaves nothing to read, and the packet is dispatched at once.
                    rcvBuff.mBodyBuff.limit(rcvBuff.mHeader.getLength());
                }
            }
        }

        // Phase two can run in the same call right after the header completes, or in later calls
        // while the body is still partial.
        if(rcvBuff.mHeader != null && rcvBuff.mHeader.isValid()){
            if(rcvBuff.mBodyBuff.hasRemaining()){
                if(ch.read(rcvBuff.mBodyBuff) < 0){
                    transportManager.mWatcher.start();
                    return;
                }
            }

            if(!rcvBuff.mBodyBuff.hasRemaining()){
                // Flip so decoding reads from position zero up to the bytes received.
                rcvBuff.mBodyBuff.flip();

                try{
                    Header$Signal signal = rcvBuff.mHeader.getSignal();

                    boolean isRequest = rcvBuff.mHeader.isRequest();

                    String msgid = null;
                    byte[] contents = null;

                    // An empty body skips decoding, so handleRecv gets a null msgid and null
                    // contents.
                    if(rcvBuff.mBodyBuff.limit() > 0){
                        Nebula$NebulaMsg nm = Nebula$NebulaMsg.parseFrom(ByteString.copyFrom(rcvBuff.mBodyBuff));
                        msgid = nm.getMsgid();

                        if(nm.hasBody()){
                            //deCompress shalt always be prior to deCrypt
                            contents = Compressor.deCompress(rcvBuff.mHeader.getCompression(), nm.getBody().toByteArray());
                            contents = Cryptor.decrypt(rcvBuff.mHeader.getEncryption(), contents);
                        }

                    }

                    // Dispatch comes before the reset in finally, so handleRecv can still read the
                    // header from this buffer.
                    channel.handleRecv(signal, isRequest, msgid, contents);

                }catch(InvalidProtocolBufferException e){
                    NebulaLogger.trace("TransportManager", e);
                }finally{
                    // Reset in finally so a parse failure does not leave the next packet reading
                    // into stale state.
                    rcvBuff.reset();
                }

            }

        }
    }

    @Override
    public void onWritable(Channel ch) {
        TransportManager$NebulaChannel channel = (TransportManager$NebulaChannel)ch;

        LinkedList<Pair<ByteBuffer, TransportManager$ISendCallback>> sendDataList = channel.mSendDataList;
        if(sendDataList.size() > 0){
            Pair<ByteBuffer, TransportManager$ISendCallback> pair = sendDataList.peekFirst();

            // Only the head buffer is written per call; a partial write leaves it at the head with
            // its position advanced, to resume on the next writable call.
            int length = ch.write(pair.first);

            if(length >= 0){
                if(!pair.first.hasRemaining()){
                    sendDataList.pollFirst();
                    if(pair.second != null){
                        pair.second.onSend(true);
                    }
                }
            }else{
                // On a write error the packet is dropped and reported failed, and the Watcher
                // starts reconnecting; the other queued packets stay queued.
                sendDataList.pollFirst();
                if(pair.second != null){
                    pair.second.onSend(false);
                }
                transportManager.mWatcher.start();
            }
        }else{
            // nothing left to write, readable only
            ch.interestOpts(1);
        }
    }
}
