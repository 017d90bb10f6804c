/*
 * Keeps a client-side copy of a user's conversation list in sync with the server over a Sametime
 * channel, and tells registered listeners when entries are created, changed or removed. The
 * required order of calls is: construct, then init() opens the channel, then wait for
 * channelOpened to set isInitialized and record the server protocol version. After that,
 * startUpdates() starts a polling loop in which each update response schedules the next request on
 * the shared timer. Responses arrive through channelMsgReceived, are parsed as JSON operations
 * into innerMap, and are published as ConvoMapEvents that carry deep copies. Member, invite, tag
 * and removal requests are NDR-encoded messages, guarded by requires() against the server's
 * protocol version.
 */
package com.hcl.sametime.convomap;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.lotus.sametime.community.Channel;
import com.lotus.sametime.community.ChannelEvent;
import com.lotus.sametime.community.ChannelListener;
import com.lotus.sametime.community.ChannelService;
import com.lotus.sametime.community.ChannelServiceListener;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STLoginId;
import com.lotus.sametime.core.types.STUserInstance;
import com.lotus.sametime.core.util.NdrInputStream;
import com.lotus.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Main class for the ConvoMap API. Keeps track of the users, bots and other conversations between
 * a user and another end point.  This class must be instantiated and the 'init' method
 * must be called before the ConvoMap becomes fully initialized.  Use the ConvoMapListener
 * and/or the ConvoMapAdapter class to detect ConvoMap updates and auto track conversation
 * state changes in a product.
 *
 */
public class ConvoMap implements ChannelServiceListener, ChannelListener {
    /**
     * Top-level keys of an update response: "update" holds the array of op objects, while
     * "fullUpdate" and "final" are optional Boolean flags read in onGetUpdateResponse.
     */
    static final String JSON_UPDATE = "update";
    static final String FULL_UPDATE = "fullUpdate";
    static final String FINAL_PARTITION = "final";
    /**
     * Fields of the value object carried by a change op whose key ends in .msg; each is copied
     * into the ConvoItem, with jtos supplying "" for missing strings.
     */
    private static final String JSON_UPDATE_VALUE = "value";
    private static final String JSON_UPDATE_VALUE_UID = "uid";
    private static final String JSON_UPDATE_VALUE_TYPE = "type";
    private static final String JSON_UPDATE_VALUE_TIME = "time";
    private static final String JSON_UPDATE_VALUE_SID = "sid";
    private static final String JSON_UPDATE_VALUE_MSG = "msg";
    private static final String JSON_UPDATE_VALUE_WITH = "with";
    private static final String JSON_UPDATE_VALUE_NAME = "name";
    private static final String JSON_UPDATE_VALUE_DISPLAY_NAME = "displayName";
    private static final String JSON_UPDATE_VALUE_TOKEN = "tok";
    private static final String JSON_UPDATE_VALUE_SEQ = "seqn";
    // key values, these are used as suffixes to the actual json key.
    private static final String KEY_MESSAGE = ".msg"; // ConvoItem
    private static final String KEY_UNREAD_COUNT = ".unrd"; // long
    private static final String KEY_REACTION = ".rctn"; // String
    private static final String KEY_TAGS = ".tags"; // JSONArray

    /**
     * Passed as the service id to createChannel in init(), together with the channel type 81 and
     * the client protocol version.
     */
    public static final int CONVO_MAP_SA = 125;
    // channel msg types
    static final short TEXT_MESSAGE = 1;
    /**
     * Message types on the ConvoMap channel. The public request methods send these, and
     * channelMsgReceived dispatches only GET_UPDATE_RESP and GET_MEMBERS_RESP, so any other
     * inbound type is dropped.
     */
    static final short GET_UPDATE_REQ = 2;
    static final short GET_FULL_UPDATE_REQ = 3;
    static final short GET_UPDATE_RESP = 4;
    static final short REMOVE_REQ = 5;
    static final short MARK_READ_REQ = 6;
    static final short GET_MEMBERS_REQ = 7;
    static final short GET_MEMBERS_RESP = 8;
    static final short INVITE_MEMBERS_REQ = 9;
    static final short INVITE_MEMBERS_RESP = 10;
    static final short UPDATE_TAG_REQ = 11;
    static final short REMOVE_TAG_REQ = 12;
    static final short REMOVE_MEMBERS_REQ = 13;

    /**
     * Both services are obtained from the same STBase component in the constructor; channelSvc
     * creates the channel and commSvc is used only for the login log line.
     */
    private final CommunityService commSvc;
    private final ChannelService channelSvc;
    private Channel channel = null;
    /**
     * Local copy of the conversations, keyed by the server key with its known suffix removed (for
     * example "alice.unrd" is stored under "alice"); it is written by the channel callbacks and
     * read by the public getters.
     */
    private Map<String, ConvoItem> innerMap = new ConcurrentHashMap<>();
    protected boolean isInitialized = false;
    /**
     * Stays -1 until channelOpened runs, so every requires() check throws before the channel has
     * opened.
     */
    protected short serverConvoMapProtocolVersion = -1; // protocol version reported by the server
    /**
     * The "protocolVersion" indicates what the client can support feature wise for each
     * conversation.
     */
    protected short clientConvoMapProtocolVersion = 6;
    /**
     * When true, the finally block of onGetUpdateResponse schedules the next getUpdate, which
     * keeps the polling loop running.
     */
    private boolean autoUpdate = false;
    /**
     * The iterator of a CopyOnWriteArraySet walks a snapshot, so a listener added or removed while
     * an event is being dispatched only affects later events.
     */
    protected CopyOnWriteArraySet<ConvoMapListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Shared event for empty responses: it has an empty update set and the fullUpdate flag true,
     * and fireEventConvoMapEvent passes it only to adapters that accept empty updates.
     */
    private final ConvoMapEvent EMPTY_UPDATE;
    private final Set<ConvoItem> EMPTY_SET = new HashSet<>(0);
    private static final long UPDATE_DELAY_MS = 200;
    /**
     * Controlled by the system property convoMapCoalescePartitions, which defaults to true; when
     * it is false, every partition is applied as soon as it arrives, whatever its final flag says.
     */
    private static final boolean COALESCE_PARTITIONS = Boolean
            .parseBoolean(System.getProperty("convoMapCoalescePartitions", "true"));
    /**
     * Static, so each ConvoMap constructed replaces the executor that getUpdate and getFullUpdate
     * use in every instance.
     */
    private static ScheduledExecutorService timer = null;
    /**
     * Holds non-final partitions until the final one arrives and they are merged in arrival order.
     */
    private Queue<JSONObject> queueOfPartitions = new ConcurrentLinkedQueue<>();
    /**
     * Three states: true or false once a response has set it, and null when no flag has been seen.
     * It goes back to null only after an UPDATE event is fired, so a response with no changes
     * leaves it in place for the next one.
     */
    private Boolean isFullUpate = null;
    private final STSession stSession;

    /**
     * ConvoMap constructor which thread is used for timer
     *
     * @param session STSession
     * @param timer   scheduled thread pool
     */
    public ConvoMap(STSession session, ScheduledExecutorService timer) {
        // Built here rather than at its declaration because it needs this as the event source.
        EMPTY_UPDATE = new ConvoMapEvent(ConvoMapEvent.Type.UPDATE, this, EMPTY_SET, true);
        this.stSession = session;
        // A null timer makes a new single-thread scheduler that this class never shuts down; a
        // caller-supplied pool is used as given.
        if (timer == null) {
            ConvoMap.timer = Executors.newSingleThreadScheduledExecutor();
        } else {
            ConvoMap.timer = timer;
        }
        // Registering as a ChannelServiceListener only routes channelReceived to this class, and
        // that callback just logs.
        this.channelSvc =
                (ChannelService) session.getCompApi("com.lotus.sametime.community.STBase");
        channelSvc.addChannelServiceListener(this);
        commSvc = (CommunityService) session.getCompApi("com.lotus.sametime.community.STBase");
        // Diagnostic only: logs who is bound when the session is already logged in, and changes no
        // state.
        if (commSvc.isLoggedIn()) {
            STUserInstance ui = commSvc.getLogin().getMyUserInstance();
            String userId = ui.getId().getId();
            STLoginId loginId = ui.getLoginId();
            short loginType = ui.getLoginType();
            String displayName = ui.getDisplayName();
            MyLogger.print(this,
                    "BIND: userId[" + userId + "] loginId[" + loginId + "] loginType[" + loginType + "] displayName[" + displayName + "]");
        } else {
            MyLogger.print(this, "STSession not logged in");
        }
    }

    /**
     * ConvoMap constructor
     *
     * @param session STSession
     */
    public ConvoMap(STSession session) {
        this(session, null);
    }

    /**
     * STSession
     *
     * @return STSession
     */
    public STSession getStSession() {
        return stSession;
    }

    /**
     * Initializes ConvoMap, this must be called before any ConvoMap operations can
     * be performed.  After 'init' is called the ConvoMap must be initialized before
     * it can be used.  One way to find out is to listen for the
     * ConvoMapEvent.Type.INIT_STATUS.  You can also call 'isInitialized' to see return true
     * when initialized.
     *
     * @throws IOException with details when an error occurs
     */
    public void init() throws IOException {
        // The client's protocol version goes in the create request, and the version the server
        // accepts comes back in the data of channelOpened.
        final int serviceId = CONVO_MAP_SA;
        final int channelType = 81;
        final short protocolVersion = clientConvoMapProtocolVersion;
        final EncLevel encryptionLevel = EncLevel.ENC_LEVEL_NONE;
        channel = channelSvc.createChannel(serviceId, channelType, protocolVersion, encryptionLevel, null, null);
        // The listener must be attached before open() so that channelOpened or channelOpenFailed
        // is not missed; isInitialized becomes true only in channelOpened.
        channel.addChannelListener(this);
        channel.open();
    }

    /**
     * Shuts down ConvoMap, this does NOT physically remove a convo entry from the map.
     * Same as a "close" operation.
     */
    public void shutdown() {
        // Closing the channel leads to channelClosed, which fires INIT_STATUS to listeners;
        // innerMap and the channel reference are kept.
        if (channel != null) {
            channel.close(0, null);
        }
        // Set here at once as well, so the scheduled update tasks stop sending even before the
        // close event arrives.
        isInitialized = false;
    }

    /**
     * Returns true if and only if <br/> 1. init has been called <br/> 2. ConvoMap
     * has reached the initialized state (ChannelEvent received for opened)
     *
     * @return true if initialized, false otherwise.
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * startUpdates, ready to listen to updates and automatically
     * fetch new updates.
     *
     */
    public void startUpdates() {
        // Set before the request so that the first response already continues the polling loop.
        autoUpdate = true;
        // auto start-up strategy: completely refresh the list
        innerMap.clear();
        // The request is sent 200 ms later and only if the channel is initialized by then; if it
        // is not, nothing is sent and the loop never starts.
        getFullUpdate();
        MyLogger.print(this, "startUpdates");
    }

    /**
     * Stop getting ConvoMap update notifications, this keeps
     * the updates in conversation list.
     */
    public void stopUpdates() {
        // Only stops the rescheduling; a request already on the timer still runs, and its response
        // is still applied and fired.
        autoUpdate = false;
        MyLogger.print(this, "stopUpdates");
    }

    /**
     * Adds a ConvoMap update listener to the listener list.
     *
     * @param listener ConvoMapListener to add
     */
    public void addListener(final ConvoMapListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a convoMap listener from the listener list.
     *
     * @param listener the ConvoMapListener to remove
     */
    public void removeListener(final ConvoMapListener listener) {
        listeners.remove(listener);
    }

    /**
     * Looks up a conversation based on the component for which the conversation
     * is established with.
     *
     * @param convoWith component with
     * @return ConvoItem returns the ConvoItem for this conversation, or null
     */
    public ConvoItem getConversation(final String convoWith) {
        return innerMap.get(convoWith);
    }

    /**
     * Returns all conversations in the map
     *
     * @return ConvoItem[] returns list of conversation items
     */
    public ConvoItem[] getConversations() {
        // The array is sized from a snapshot of the map's size and then filled from a live
        // iteration over the concurrent map.
        final int size = innerMap.size();
        int index = 0;
        final ConvoItem[] values = new ConvoItem[size];
        if (size > 0) {
            for (final Object key : innerMap.keySet()) {
                final ConvoItem convoItem = innerMap.get(key);
                values[index++] = convoItem;
            }
            // Sorted by ConvoItem's natural ordering, the same ordering the TreeSet in deepCopy
            // uses.
            Arrays.sort(values);
        }
        return values;
    }

    private void requires(String feature, int version) throws UnsupportedOperationException {
        // Compares against the version from channelOpened. Example: a server at v3 calling addTag,
        // which needs v4, throws "Server convomapSA is v[3] feature[tagging] requires v[4]".
        if (getServerVersion() < version) {
            throw new UnsupportedOperationException("Server convomapSA is v[" + getServerVersion() + "] feature[" + feature + "] requires v[" + version + "]");
        }
    }

    /**
     * Shared by addTag and removeTag; the short type picks the operation, and the payload is the
     * NDR strings packetId then tag.
     */
    private void doTag(short type, String packetId, String tag) {
        // Runs before any stream is opened, so an unsupported server raises
        // UnsupportedOperationException to the caller, whereas IOExceptions below are only
        // printed.
        requires("tagging", 4);
        final NdrOutputStream output = new NdrOutputStream();
        try {
            output.writeUTF(packetId);
            output.writeUTF(tag);
            channel.sendMsg(type, output.toByteArray(), false);
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * addTag - tag a message
     *
     * @param packetId messageId
     * @param tag      tag value
     * @throws UnsupportedOperationException if not supported
     */
    public void addTag(final String packetId, final String tag) throws UnsupportedOperationException {
        doTag(UPDATE_TAG_REQ, packetId, tag);
    }

    /**
     * removeTag remove tag for a messageId
     *
     * @param packetId messageId
     * @param tag      String
     * @throws UnsupportedOperationException throws an exception
     */
    public void removeTag(final String packetId, final String tag) throws UnsupportedOperationException {
        doTag(REMOVE_TAG_REQ, packetId, tag);
    }

    /**
     * getMembers - gets the members for a group conversation
     *
     * @param communityId of the group
     */
    public void getMembers(final String communityId) throws UnsupportedOperationException {
        // Sends only the community id; the reply arrives later as GET_MEMBERS_RESP and is
        // delivered through onMembersResponse.
        requires("getMembers", 2);
        final NdrOutputStream output = new NdrOutputStream();
        try {
            output.writeUTF(communityId);
            channel.sendMsg(GET_MEMBERS_REQ, output.toByteArray(), false);
            output.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /*
    Requests the members of a group conversation, passing a login type
     */
    public void getMembers(final String communityId, final int loginType) throws UnsupportedOperationException {
        // Same request type as the one-argument form, with the login type appended as an int after
        // the community id.
        requires("getMembers", 2);
        final NdrOutputStream output = new NdrOutputStream();
        try {
            output.writeUTF(communityId);
            output.writeInt(loginType);
            channel.sendMsg(GET_MEMBERS_REQ, output.toByteArray(), false);
            output.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invite members to a group conversation based on the communityId passed in. We also pass
     * the ST client user who is doing this, and the list of display names that are to be
     * invited.
     *
     * @param communityId        id of the group
     * @param inviterDisplayName display name of the inviter
     * @param displayNames       the list of displayNames
     */
    public void inviteMembers(final String communityId, final String inviterDisplayName, final String[] displayNames) throws UnsupportedOperationException {
        requires("inviteMembers", 2);
        final NdrOutputStream output = new NdrOutputStream();
        try {
            output.writeUTF(communityId);
            output.writeUTF(inviterDisplayName);
            // The payload is communityId, inviter, a short count, then that many strings; a null
            // or empty array writes a count of 0 so the layout stays the same.
            if (displayNames != null && displayNames.length > 0) {
                final int numberOfMembers = displayNames.length;
                output.writeShort((short) numberOfMembers);
                for (final String s : displayNames) {
                    output.writeUTF(s);
                }
            } else {
                output.writeShort(0);
            }
            channel.sendMsg(INVITE_MEMBERS_REQ, output.toByteArray(), false);
            output.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The method removeMembers is used to remove members from a chat.
     *
     * @param communityId                    id of the conversation
     * @param loginIdsInDocumentedJSONFormat the members to remove
     * @throws UnsupportedOperationException if not supported by the server
     */
    public void removeMembers(final String communityId, final String[] loginIdsInDocumentedJSONFormat) throws UnsupportedOperationException {
        // Needs server v5 or later; the payload has the same count-then-strings layout as
        // inviteMembers.
        requires("removeMembers", 5);
        final NdrOutputStream output = new NdrOutputStream();
        try {
            output.writeUTF(communityId);
            if (loginIdsInDocumentedJSONFormat != null && loginIdsInDocumentedJSONFormat.length > 0) {
                final int numberOfMembers = loginIdsInDocumentedJSONFormat.length;
                output.writeShort((short) numberOfMembers);
                for (final String dn : loginIdsInDocumentedJSONFormat) {
                    output.writeUTF(dn);
                }
            } else {
                output.writeShort(0);
            }
            channel.sendMsg(REMOVE_MEMBERS_REQ, output.toByteArray(), false);
            output.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry from ConvoMap, based on the passed in conversation id
     *
     * @param communityId id of the conversation
     */
    public void remove(final String communityId) {
        // The id is sent as raw UTF-8 bytes, not NDR-encoded. innerMap is left alone here; an
        // entry leaves the map only when a later update carries a remove op for its .msg key.
        channel.sendMsg(REMOVE_REQ, communityId.getBytes(StandardCharsets.UTF_8), false);
    }

    /**
     * The method remove to remove the entry from ConvoMap.
     *
     * @param chatData the conversation to remove
     */
    public void remove(ConvoItem chatData) {
        // Uses the item's convoWith field, not the innerMap key it was stored under.
        remove(chatData.getConvoWith());
    }

    /**
     * resetUnreadCount - for a given conversation, reset the unread messages count to 0.
     *
     * @param communityId which is used to find the ConvoItem and reset it's unread messages count
     */
    public void markRead(final String communityId) {
        MyLogger.print(this, "resetUnreadCount - for convoId[" + communityId + "]");
        // Unlike remove(), this returns quietly with a warning when init() has not run or the id
        // is null.
        if (channel == null) {
            MyLogger.warn(this, "markRead - ERROR - channel is NULL");
            return;
        }
        if (communityId == null) {
            MyLogger.warn(this, "markRead - ERROR - convoWith is NULL");
            return;
        }
        // Sent even when the conversation is not in the local map; that case is only logged, and
        // the unread count changes locally only when the server sends a .unrd change.
        channel.sendMsg(MARK_READ_REQ, communityId.getBytes(StandardCharsets.UTF_8), false);
        if (!innerMap.containsKey(communityId)) {
            MyLogger.print(this, "resetUnreadCount - sent MarkRead: inner map does not contain [" + communityId + "]");
        }
    }

    /**
     * getUpdate Requests the latest updates for the user after a short delay.
     */
    protected void getUpdate() {
        // Runs on the shared timer after UPDATE_DELAY_MS. The initialized check happens when the
        // task runs, so a channel that closed during the delay gets no request.
        timer.schedule(new Callable<Channel>() {
            public Channel call() throws Exception {
                if (ConvoMap.this.isInitialized()) {
                    channel.sendMsg(GET_UPDATE_REQ, null, false);
                }
                return channel;
            }
        }, UPDATE_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * getFullUpdate Requests the full set of conversations available to the user
     * after a short delay.  After this method is called the listener(s)
     * will receive a callback via "onConvoMapUpdate".
     */
    protected void getFullUpdate() {
        // Same delayed send as getUpdate but asks for every conversation, and the response is
        // handled by the same onGetUpdateResponse.
        timer.schedule(new Callable<Channel>() {
            public Channel call() throws Exception {
                if (ConvoMap.this.isInitialized()) {
                    channel.sendMsg(GET_FULL_UPDATE_REQ, null, false);
                }
                return channel;
            }
        }, UPDATE_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Maps each event type to its listener callback; TAGS events go to onConvoMapUpdate, just like
     * UPDATE events.
     */
    private void fireEventConvoMapEvent(ConvoMapEvent convoMapEvent) {
        final ConvoMapEvent.Type type = convoMapEvent.getType();
        for (final Iterator<ConvoMapListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            final ConvoMapListener listener = iterator.next();
            switch (type) {
                case INIT_STATUS:
                    listener.initStatus(convoMapEvent);
                    break;
                case UPDATE:
                    // An empty UPDATE reaches only ConvoMapAdapter listeners whose
                    // acceptsEmptyUpdates() is true; plain ConvoMapListener implementations never
                    // see one.
                    if (convoMapEvent.getUpdateSet().isEmpty()) {
                        if (listener instanceof ConvoMapAdapter) {
                            if (((ConvoMapAdapter) listener).acceptsEmptyUpdates()) {
                                listener.onConvoMapUpdate(convoMapEvent);
                            }
                        }
                    } else {
                        listener.onConvoMapUpdate(convoMapEvent);
                    }
                    break;
                case REMOVE:
                    listener.onConvoRemoved(convoMapEvent);
                    break;
                case MEMBERS:
                    listener.onMembersResponse(convoMapEvent);
                    break;
                case TAGS:
                    listener.onConvoMapUpdate(convoMapEvent);
                    break;
            }
        }
    }

    // ChannelServiceListener
    @Override
    public void channelReceived(final ChannelEvent event) {
        MyLogger.print(this, "channelReceived[" + EventParser.parseChannelEvent(event) + "]");
    }

    // ChannelListener
    @Override
    public void channelOpened(final ChannelEvent event) {
        MyLogger.print(this, "channelOpened[" + EventParser.parseChannelEvent(event) + "]");
        // Set before the version is parsed, so listeners notified below already see
        // isInitialized() return true.
        isInitialized = true;
        try {
            byte accepted[] = event.getData();
            // The server's accepted version arrives as one NDR short; when there is no data, or it
            // cannot be read, version 1 is assumed, which fails every requires() check since the
            // lowest checked feature needs v2.
            if (accepted != null && accepted.length > 0) {
                final NdrInputStream nis = new NdrInputStream(accepted);
                serverConvoMapProtocolVersion = nis.readShort();
                nis.close();
            } else {
                // no version sent, assume version 1
                serverConvoMapProtocolVersion = 1;
            }
        } catch (final Throwable t) {
            t.printStackTrace();
            // accepted version cannot be read, assume version 1
            serverConvoMapProtocolVersion = 1;
        }
        // Adopts the event's channel only when init() has not stored one.
        if (channel == null) {
            channel = event.getChannel();
        }
        MyLogger.print(this, "channelOpened serverProtocolVersion[" + serverConvoMapProtocolVersion + "]");
        // The event carries the initialized state and the event's reason code, letting listeners
        // tell an open from a failure or close.
        fireEventConvoMapEvent(new ConvoMapEvent(ConvoMapEvent.Type.INIT_STATUS, this, isInitialized, event.getReason()));
    }

    public void channelOpenFailed(final ChannelEvent event) {
        MyLogger.print(this, "channelOpenFailed[" + EventParser.parseChannelEvent(event) + "]");
        // isInitialized goes false so the scheduled update tasks send nothing; the map keeps its
        // contents.
        isInitialized = false;
        fireEventConvoMapEvent(new ConvoMapEvent(ConvoMapEvent.Type.INIT_STATUS, this, isInitialized, event.getReason()));
    }

    public void channelClosed(final ChannelEvent event) {
        MyLogger.print(this, "channelClosed[" + EventParser.parseChannelEvent(event) + "]");
        // The polling loop ends in effect here: later getUpdate tasks find the map uninitialized
        // and skip sending.
        isInitialized = false;
        fireEventConvoMapEvent(new ConvoMapEvent(ConvoMapEvent.Type.INIT_STATUS, this, isInitialized, event.getReason()));
    }

    private String jtos(JSONObject value, String name) {
        // Returns "" for an absent key; a value that is present but not a String makes the cast
        // throw ClassCastException.
        String text = (String) value.get(name);
        return (text == null) ? "" : text;
    }

    /**
     * Applies one update response to innerMap and fires events. It always reschedules the next
     * poll in its finally block while autoUpdate is on, even after an early return or an
     * IOException.
     */
    private void onGetUpdateResponse(final ChannelEvent event) {
        MyLogger.print(this, "onGetUpdateResponse");
        try {
            final byte[] message = event.getData();
            // A response with no data, or with an empty JSON string, fires EMPTY_UPDATE, so
            // adapters that ask for it can see that a poll completed with nothing new.
            if (message != null && message.length > 0) {
                final NdrInputStream input = new NdrInputStream(message);
                final String jsonString = input.readUTF();
                input.close();
                if (jsonString != null && !jsonString.isEmpty()) {
                    Set<ConvoItem> deletes = null;
                    Set<ConvoItem> changes = null;
                    int updateCount = 0;
                    {
                        final JSONObject jsonObj = JSONObject.parse(jsonString);
                        // The byte size is computed only for the log line below.
                        final int size = jsonString.getBytes("UTF8").length;
                        MyLogger.print(this, "CLIENT UPDATE: size[" + size + "]");
                        MyLogger.print(this, "CLIENT UPDATE: jsonString[" + jsonString + "]");
                        MyLogger.print(this, "CLIENT UPDATE: jsonObj[" + jsonObj.serialize(true) + "]");
                        JSONArray arr = (JSONArray) jsonObj.get(JSON_UPDATE);
                        Boolean finalPartition = (Boolean) jsonObj.get(FINAL_PARTITION);
                        Boolean fullUpdate = (Boolean) jsonObj.get(FULL_UPDATE);
                        MyLogger.print(this, "finalPartition[" + finalPartition + "] fullUpdate[" + fullUpdate + "]");
                        // An explicit flag wins. Without one, a v3+ server means a partial update,
                        // and an older server leaves the previous value unchanged.
                        if (fullUpdate != null) {
                            isFullUpate = fullUpdate;
                        } else {
                            if (getServerVersion() >= 3) {
                                // no flag from a v3+ server means a partial update
                                isFullUpate = false;
                            }
                        }
                        // With coalescing on, a response whose final flag is absent is applied
                        // directly, just like one with no partitioning.
                        if (COALESCE_PARTITIONS && finalPartition != null) {
                            if (!finalPartition) {
                                // keep the partition until the final one arrives
                                queueOfPartitions.add((JSONObject) jsonObj);
                                // Returning here skips the event firing, but the finally block
                                // still schedules the next getUpdate when autoUpdate is on.
                                return;
                            } else {
                                // merge all partitions
                                final JSONArray newArray = new JSONArray();
                                // Coalesce previous partitions
                                queueOfPartitions.forEach((p) -> {
                                    newArray.addAll((JSONArray) p.get(JSON_UPDATE));
                                });
                                // and then coalesce final.
                                newArray.addAll(arr);
                                arr = newArray;
                                queueOfPartitions.clear();
                            }
                        }
                        // Ops are applied in array order, so a later op on the same key overwrites
                        // an earlier one within the same response.
                        for (final Iterator<Object> iterator = arr.iterator(); iterator.hasNext(); ) {
                            final JSONObject update = (JSONObject) iterator.next();
                            final String op = (String) update.get("op");
                            final String key = (String) update.get("key");
                            // deletes is created on the first remove op even when no entry
                            // matches, so a REMOVE event can carry an empty set.
                            if (op.equals("remove")) {
                                if (deletes == null) {
                                    deletes = new HashSet<>();
                                }
                                // Only a .msg remove drops the conversation; remove ops on other
                                // suffixes are ignored.
                                if (key.endsWith(KEY_MESSAGE)) {
                                    String convoWith = key.split(KEY_MESSAGE)[0];
                                    ConvoItem entry = innerMap.remove(convoWith);
                                    if (entry != null) {
                                        deletes.add(entry);
                                    }
                                }
                            } else if (op.equals("change")) {
                                if (changes == null) {
                                    changes = new HashSet<>();
                                }
                                if (key.endsWith(KEY_TAGS)) {
                                    ConvoItem entry = entryFromKey(key, KEY_TAGS);
                                    // A copy is taken before the change so that equals can tell a
                                    // real change from a repeat; only entries that actually differ
                                    // go into changes.
                                    ConvoItem copy = new ConvoItem(entry);
                                    entry.setTags((JSONArray) update.get(JSON_UPDATE_VALUE));
                                    if (!entry.equals(copy)) {
                                        changes.add(entry);
                                        // isEmpty() is only reported to stdout, which happens for
                                        // an entry whose .msg change has not yet arrived; the
                                        // entry is still kept and fired.
                                        if (entry.isEmpty()) {
                                            System.out.println("ERROR ConvoMap change A: TAGS key[" + key + "] suffix[" + KEY_TAGS + "]");
                                        }
                                    }
                                } else if (key.endsWith(KEY_UNREAD_COUNT)) {
                                    ConvoItem entry = entryFromKey(key, KEY_UNREAD_COUNT);
                                    ConvoItem copy = new ConvoItem(entry);
                                    // the unread count arrives as a string
                                    String longStr = (String) update.get(JSON_UPDATE_VALUE);
                                    entry.setUnreadCount(Long.parseLong(longStr));
                                    if (!entry.equals(copy)) {
                                        changes.add(entry);
                                        if (entry.isEmpty()) {
                                            System.out.println("ERROR ConvoMap change B: TAGS key[" + key + "] suffix[" + KEY_UNREAD_COUNT + "]");
                                        }
                                    }
                                } else if (key.endsWith(KEY_REACTION)) {
                                    ConvoItem entry = entryFromKey(key, KEY_REACTION);
                                    ConvoItem copy = new ConvoItem(entry);
                                    // A missing value resets the reaction to "" instead of leaving
                                    // the old one.
                                    entry.setReaction((String) update.getOrDefault(JSON_UPDATE_VALUE, ""));
                                    if (!entry.equals(copy)) {
                                        changes.add(entry);
                                        if (entry.isEmpty()) {
                                            System.out.println("ERROR ConvoMap change C: TAGS key[" + key + "] suffix[" + KEY_REACTION + "]");
                                        }
                                    }
                                } else if (key.endsWith(KEY_MESSAGE)) {
                                    final ConvoItem entry = entryFromKey(key, KEY_MESSAGE);
                                    final ConvoItem copy = new ConvoItem(entry);
                                    // A .msg change replaces every message field. Missing strings
                                    // become "" through jtos, and a missing time or seqn passes
                                    // null to setTime or setSeqNum.
                                    final JSONObject value = (JSONObject) update.get(JSON_UPDATE_VALUE);
                                    entry.setConvoWith(jtos(value, JSON_UPDATE_VALUE_WITH));
                                    entry.setMessage(jtos(value, JSON_UPDATE_VALUE_MSG));
                                    entry.setSessionId(jtos(value, JSON_UPDATE_VALUE_SID));
                                    entry.setTime((Long) value.get(JSON_UPDATE_VALUE_TIME));
                                    // The type string must exactly match a ConvoItem.Type constant
                                    // name for valueOf to succeed.
                                    entry.setType(ConvoItem.Type.valueOf(jtos(value, JSON_UPDATE_VALUE_TYPE)));
                                    entry.setUid(jtos(value, JSON_UPDATE_VALUE_UID));
                                    entry.setName(jtos(value, JSON_UPDATE_VALUE_NAME));
                                    entry.setDisplayName(jtos(value, JSON_UPDATE_VALUE_DISPLAY_NAME));
                                    entry.setToken(jtos(value, JSON_UPDATE_VALUE_TOKEN));
                                    entry.setSeqNum((Long) value.get(JSON_UPDATE_VALUE_SEQ));
                                    if (!entry.equals(copy)) {
                                        changes.add(entry);
                                        if (entry.isEmpty()) {
                                            System.out.println("ERROR ConvoMap change D: TAGS key[" + key + "] suffix[" + KEY_MESSAGE + "]");
                                        }
                                    }
                                } else {
                                    MyLogger.print(this, "unknown or unhandled key in JSON[" + key + "]");
                                }
                            }
                        }
                    }
                    // FIRE CHANGES
                    if (changes != null) {
                        // Listeners get deep copies in a TreeSet, so changing them never touches
                        // innerMap entries; changes are fired before removes.
                        fireEventConvoMapEvent(new ConvoMapEvent(ConvoMapEvent.Type.UPDATE, this, deepCopy(changes),isFullUpate));
                        // Resets the flag so the next response starts with no assumption unless it
                        // brings its own flag.
                        isFullUpate = null;
                    }
                    // FIRE REMOVES
                    if (deletes != null) {
                        // Removals are always reported with the fullUpdate flag false, whatever
                        // the response said.
                        fireEventConvoMapEvent(new ConvoMapEvent(ConvoMapEvent.Type.REMOVE, this, deepCopy(deletes), false));
                    }
                } else {
                    MyLogger.print(this, "Got data, converted to string but it's null or empty [" + jsonString + "]");
                    fireEventConvoMapEvent(EMPTY_UPDATE);
                }
            } else {
                fireEventConvoMapEvent(EMPTY_UPDATE);
            }
        } catch (final IOException e) {
            MyLogger.print(this, "WARNING - last updated was not json [" + e.getMessage() + "]");
        } finally {
            if (autoUpdate) {
                getUpdate();
            }
        }
    }

    private void onGetMembersResponse(final ChannelEvent event) {
        try {
            final byte[] membersData = event.getData();
            if (membersData != null && membersData.length > 0) {
                final NdrInputStream nis = new NdrInputStream(membersData);
                // Layout: community id, members JSON array, and an optional int login type, read
                // only when at least 4 bytes remain, so replies both with and without the login
                // type decode.
                String communityId = nis.readUTF();
                String jsonString = nis.readUTF();
                int loginType = -1; // -1 when the response carries no login type
                if (nis.available() >= Integer.BYTES) {
                    loginType = nis.readInt();
                }
                nis.close();
                // The community id is attached as the event's context so listeners can match the
                // reply to their getMembers call.
                final JSONArray array = JSONArray.parse(jsonString);
                if (array != null) {
                    MyLogger.print(this, "GET MEMBERS RESPONSE: ");
                    if (array != null) {
                        ConvoMapEvent convoMapEvent = new ConvoMapEvent(ConvoMapEvent.Type.MEMBERS, this, array, loginType);
                        convoMapEvent.setContext(communityId);
                        fireEventConvoMapEvent(convoMapEvent);
                    }
                } else {
                    MyLogger.print(this, "Got member data, converted to string but it's null or empty [" + jsonString + "]");
                }
            } else {
                MyLogger.print(this, "Got member response but no data");
            }
        } catch (final IOException e) {
            MyLogger.print(this, "WARNING - onGetMembersResponse [" + e.getMessage() + "]");
        }
    }

    /**
     * Copies every item into a TreeSet ordered by ConvoItem.compareTo; items that compare equal
     * collapse into one element.
     */
    private Set<ConvoItem> deepCopy(Set<ConvoItem> list) {
        Set<ConvoItem> set = new TreeSet<>();
        for (ConvoItem e : list) {
            set.add(new ConvoItem(e));
        }
        return set;
    }

    /**
     * The method entryFromKey returns the map entry for svrKey, creating it if missing
     *
     * @param svrKey       for which data need to be created
     * @param knownSuffix  suffix of the key
     * @return the existing or newly created entry
     */
    private ConvoItem entryFromKey(final String svrKey, final String knownSuffix) {
        // Strips the suffix to get the map key, for example "alice.rctn" becomes "alice"; replace
        // removes every occurrence of the suffix, not just the trailing one.
        String entryKey = svrKey.replace(knownSuffix, "");
        ConvoItem entry = innerMap.get(entryKey);
        if (entry == null) {
            // Entries are created on demand for any suffix, so a conversation can exist with only
            // tags, an unread count or a reaction until its .msg change arrives.
            entry = new ConvoItem();//do not require convoWith at creation
            innerMap.put(entryKey, entry);
        }
        return entry;
    }

    // ChannelListener
    @Override
    public void channelMsgReceived(final ChannelEvent event) {
        // Runs on whatever thread the Sametime channel uses for callbacks, so map updates and
        // listener calls happen on that thread.
        switch (event.getMessageType()) {
            case GET_UPDATE_RESP:
                onGetUpdateResponse(event);
                break;
            case GET_MEMBERS_RESP:
                onGetMembersResponse(event);
                break;
        }
    }

    /**
     * getServerVersion
     *
     * @return int
     */
    public int getServerVersion() {
        // Returns -1 before channelOpened, otherwise the server's accepted version or the fallback
        // 1.
        return serverConvoMapProtocolVersion;
    }
}
