/*
 * Frames outgoing protobuf messages into packets and dispatches incoming ones by signal for the
 * transport's TCP connection. send builds a header: a keep-alive interval for PING, compression
 * and encryption types otherwise. It then encrypts and compresses the body, wraps it with the
 * message id in a NebulaMsg, queues the buffer with its callback in mSendDataList and asks for
 * write interest. The channel callback drains that queue, reassembles incoming packets in mRcvBuff
 * and calls handleRecv. handleRecv turns control-client packets into hop events and parses other
 * signals into typed messages for the configured callback.
 */
package com.meizu.nebula.transport;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.meizu.nebula.common.Hop;
import com.meizu.nebula.common.Pair;
import com.meizu.nebula.event.Event;
import com.meizu.nebula.event.EventCore;
import com.meizu.nebula.net.Channel$ICallback;
import com.meizu.nebula.net.Reactor;
import com.meizu.nebula.net.TcpChannel;
import com.meizu.nebula.proto.AccountMessage$AccountStatusResponse;
import com.meizu.nebula.proto.AccountMessage$AccountUpdateResponse;
import com.meizu.nebula.proto.AuthMessage$AuthRequest;
import com.meizu.nebula.proto.AuthMessage$AuthResponse;
import com.meizu.nebula.proto.CtlClientMessage$ControlClient;
import com.meizu.nebula.proto.CtlClientMessage$ControlClient$Address;
import com.meizu.nebula.proto.CtlClientMessage$ControlClient$AddressGroup;
import com.meizu.nebula.proto.CtlClientMessage$ControlClient$op;
import com.meizu.nebula.proto.DialogMessage$DialogRequest;
import com.meizu.nebula.proto.DialogMessage$DialogResponse;
import com.meizu.nebula.proto.Header;
import com.meizu.nebula.proto.Header$Signal;
import com.meizu.nebula.proto.Nebula$NebulaMsg;
import com.meizu.nebula.proto.Nebula$NebulaMsg$Builder;
import com.meizu.nebula.proto.PresenceMessage$PresenceResponse;
import com.meizu.nebula.proto.PushMessage$Message;
import com.meizu.nebula.proto.RemoteCtlMessage$RemoteCtlCancel;
import com.meizu.nebula.proto.RemoteCtlMessage$RemoteCtlRequest;
import com.meizu.nebula.proto.RemoteCtlMessage$RemoteCtlResponse;
import com.meizu.nebula.proto.SmsMessage$SmsRequest;
import com.meizu.nebula.proto.SmsMessage$SmsResponse;
import com.meizu.nebula.proto.SubscribeMessage$SubscribeResponse;
import com.meizu.nebula.util.NebulaLogger;
import com.meizu.push.compress.Compressor;
import com.meizu.push.compress.Compressor$Type;
import com.meizu.push.crypto.Cryptor;
import com.meizu.push.crypto.Cryptor$Type;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

public class TransportManager$NebulaChannel extends TcpChannel{
    final TransportManager transportManager;
    public TransportManager$NebulaChannel(TransportManager transportManager,
                                          Reactor reactor,  Channel$ICallback cb) {
        super(reactor, cb);
        this.transportManager = transportManager;
        mRcvBuff = new TransportManager$PktBuffer(transportManager);
        mSendDataList = new LinkedList<Pair<ByteBuffer, TransportManager$ISendCallback>>();
    }

    private final String mTag = "NebulaTcpChannel";

    /**
     * Receive-side state (header buffer, body buffer, parsed header) that persists across reads
     * until a packet is complete; the channel callback resets it.
     */
    TransportManager$PktBuffer mRcvBuff;
    /**
     * FIFO of framed packets waiting to be written, each paired with the callback to notify;
     * entries leave when fully written, on a write error, or when the channel disconnects.
     */
    LinkedList<Pair<ByteBuffer, TransportManager$ISendCallback>> mSendDataList;

    public void send(Header$Signal signal, String msgid, boolean isRequest, Message body, TransportManager$ISendCallback cb){

        // room for the header plus the largest allowed content
        ByteBuffer buff = ByteBuffer.allocate(4160);

        Header h = new Header();
        h.setSignal(signal);
        h.setRequest(isRequest);

        // Cleared only when the wrapped message is too large; the packet is then dropped and the
        // callback told it failed.
        boolean needToSend = true;

        if(signal == Header$Signal.PING){
            // Keep-alive packets carry the heartbeat interval in the header instead of compression
            // or encryption settings.
            h.setKaInterval(transportManager.mHeartbeat.getInterval());
        }else{
            // Compression applies only when enabled in the config and the encoded body is at least
            // 200 bytes, e.g. a 150-byte body goes out as NONE and a 250-byte body as SNAPPY.
            h.setCompression((transportManager.mConfig.mCompression && body.getSerializedSize() >= 200) ? Compressor$Type.SNAPPY : Compressor$Type.NONE);
            if(signal == Header$Signal.AUTH){
                // Authentication packets use the key-less crypto type, while every other non-PING
                // signal uses the keyed type when encryption is on.
                h.setEncryption(transportManager.mConfig.mEncryption ? Cryptor$Type.CRYPTO_NO_KEY : Cryptor$Type.NONE);

            }else{
                h.setEncryption(transportManager.mConfig.mEncryption ? Cryptor$Type.CRYPTO1_WITH_KEY : Cryptor$Type.NONE);
            }

        }

        if(body != null){
            Nebula$NebulaMsg$Builder nmb = Nebula$NebulaMsg.newBuilder();
            nmb.setMsgid(msgid);

            byte[] data = body.toByteArray();

            //encrypt
            data = Cryptor.encrypt(h.getEncryption(), data);

            //compress then
            data = Compressor.compress(h.getCompression(), data);
            // The body is encrypted before it is compressed, and the receiver undoes this by
            // decompressing first and decrypting second; the header records both types so the peer
            // knows what to reverse.
            nmb.setBody(ByteString.copyFrom(data));

            //enclose NebulaMsg
            data = nmb.build().toByteArray();

            // The limit is on the whole wrapped NebulaMsg, not the raw body, and the header's
            // length field carries this wrapped size so the receiver knows how many bytes follow
            // the header.
            if(data.length <= 4154){
                h.setLength(data.length);
                buff.put(h.getContents());
                buff.put(data);
            }else{
                NebulaLogger.w(mTag,"[send] too many data in packet");
                needToSend = false;
            }
        }else{
            // A packet with no body is header only with length zero, which the receiver dispatches
            // with a null msgid and null contents.
            h.setLength(0);
            buff.put(h.getContents());
        }

        // Flip so the limit marks the bytes written and the position is back at zero, ready for
        // the channel to write from the start.
        buff.flip();

        // Logged before the size check takes effect, so an oversized packet is still logged.
        NebulaLogger.i(mTag, "[send] " +this.getLocalAddress() + " -> " + this.getRemoteAddress() + (TextUtils.isEmpty(msgid) ? "" : "\n" + msgid) +"\n" + h + (body == null ? "" : "\n" + body));

        if(needToSend){
            // Queued at the tail so packets go out in call order; onWritable writes the head and
            // leaves a partially written buffer in place.
            mSendDataList.addLast(new Pair<ByteBuffer, TransportManager$ISendCallback>(buff, cb));

            // read and write interest
            interestOpts(5);
        }else{
            // The failure is reported through the reactor rather than inside send, so the callback
            // runs later instead of re-entering the caller.
            mReactor.exec(new Runnable(){

                @Override
                public void run() {
                    if(cb != null){
                        cb.onSend(false);
                    }
                }
            });
        }

    }

    /**
     * Entry point for a fully reassembled packet from the channel callback; contents is already
     * decompressed and decrypted, and is null when the packet had no body. Protobuf parse errors
     * are logged and the packet dropped.
     */
    protected void handleRecv(Header$Signal signal, boolean isRequest, String msgid, byte[] contents){

        try{
            if(signal == Header$Signal.PING){
                NebulaLogger.i(mTag, "[handleRecv] " +this.getLocalAddress() + " <- " + this.getRemoteAddress() + "\n{isRequest = " + isRequest +"; signal = " + signal +"}");
                // PING packets carry nothing to parse; only the heartbeat is notified.
                transportManager.mHeartbeat.onPingRcv();
            }else if(signal == Header$Signal.CONTROL_CLIENT){
                    onControlClient(contents);
            } else{
                onTransaxMessage(signal, isRequest, msgid, contents);
            }
        }catch(InvalidProtocolBufferException e){
            NebulaLogger.trace(mTag, e);
        }

    }

    /**
     * Lets the server steer which hop to use by posting event 11 with HopRacer control data;
     * opcodes other than the two handled here are ignored.
     */
    private void onControlClient(byte[] body) throws InvalidProtocolBufferException{
        CtlClientMessage$ControlClient msg = CtlClientMessage$ControlClient.parseFrom(body);
        // force_redirect carries no addresses, so the posted data has a null hop list.
        if (msg.getOpCode().equals(CtlClientMessage$ControlClient$op.force_redirect)) {
            NebulaLogger.d(mTag, "onControlClient, force_redirect");
            EventCore.getInstance().post(new Event(11)
                    .setData(new HopRacer$ControlClientData(HopRacer$ControlClientData$OpCode.OP_FORCE_REDIRECT, null)));

        }else if (msg.getOpCode().equals(CtlClientMessage$ControlClient$op.change_to_specify_server)) {
            //收到转接啦
            CtlClientMessage$ControlClient$AddressGroup addresses = CtlClientMessage$ControlClient$AddressGroup.parseFrom(msg.getBody());
            // The address group is a second protobuf nested inside the control message body, and
            // each address becomes a Hop in the order listed. Ports arrive as strings, so a
            // non-numeric port throws NumberFormatException, which the
            // InvalidProtocolBufferException catch in handleRecv does not handle.
            ArrayList<Hop> array = new ArrayList<Hop>();
            Hop h;
            for (CtlClientMessage$ControlClient$Address address : addresses.getAddrsList()) {
                h = new Hop(address.getIp(), Integer.parseInt(address.getPort()));
                array.add(h);
            }

            NebulaLogger.d(mTag, "onControlClient, change_to_specify_server: " + array);

            EventCore.getInstance().post(new Event(11)
                    .setData(new HopRacer$ControlClientData(HopRacer$ControlClientData$OpCode.OP_FORCE_CHANGE_TO_SPECIAL_SERVER, array)));

        }
    }

    /**
     * Chooses the protobuf type from the signal and the request flag, then passes the parsed
     * message to the config callback. Combinations without a type here, such as a SUBSCRIBE
     * request, PING or an unknown signal, still reach the callback with msg null.
     */
    private void onTransaxMessage(Header$Signal signal, boolean isRequest, String msgid, byte[] body) throws InvalidProtocolBufferException{

        GeneratedMessage msg = null;

        switch(signal){
            case AUTH:{
                if(isRequest){
                    msg =  AuthMessage$AuthRequest.parseFrom(body);
                }else{
                    msg = AuthMessage$AuthResponse.parseFrom(body);
                }
            }break;
            case PING: break;
            case SUBSCRIBE:{
                if(!isRequest){
                    msg = SubscribeMessage$SubscribeResponse.parseFrom(body);
                }
            }break;
            case PRESENCE:{
                if(!isRequest){
                    msg = PresenceMessage$PresenceResponse.parseFrom(body);
                }
            }break;
            case SMS:{
                if(isRequest){
                    msg = SmsMessage$SmsRequest.parseFrom(body);
                }else{
                    msg = SmsMessage$SmsResponse.parseFrom(body);
                }
            }break;
            case SERVER_MESSAGE:{
                if(isRequest){
                    msg = PushMessage$Message.parseFrom(body);
                }
            }break;
            case REMOTE_CTL:{
                if(isRequest){
                    msg = RemoteCtlMessage$RemoteCtlRequest.parseFrom(body);
                }
                else{
                    msg = RemoteCtlMessage$RemoteCtlResponse.parseFrom(body);
                }
            }break;
            case REMOTE_CTL_CANCEL:{
                if(isRequest){
                    msg = RemoteCtlMessage$RemoteCtlCancel.parseFrom(body);
                }
            }break;
            // The four dialog signals share one request type and one response type.
            case INVITE:
            case ACK:
            case BYE:
            case UPDATE:{
                if(isRequest){
                    msg = DialogMessage$DialogRequest.parseFrom(body);
                }
                else{
                    msg = DialogMessage$DialogResponse.parseFrom(body);
                }
            }break;
            case ACCOUNT_STATUS:{
                if (!isRequest) {
                    msg =  AccountMessage$AccountStatusResponse.parseFrom(body);
                }
            }break;
            case ACCOUNT_UPDATE: {
                if (!isRequest) {
                    msg =  AccountMessage$AccountUpdateResponse.parseFrom(body);
                }
            }break;
            default: break;
        }

        // mRcvBuff.mHeader is still this packet's header, because the channel callback resets the
        // buffer only after handleRecv returns.
        transportManager.mConfig.mCallback.onPackageReceive(mRcvBuff.mHeader, msgid, msg);
    }

}
