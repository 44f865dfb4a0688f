package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play services' Wearable API (play-services-wearable) and the paired device. The phone
 * app and the watch app are one package in one process here, so the one peer node is "the other
 * side", this app: a message sent to it starts each of the app's services that declare
 * {@link #MESSAGE_RECEIVED} for its path (see {@link WearableListenerService}). {@link #API} is added
 * to Play services' own GoogleApiClient, whose client for it connects at once.
 */
public class Wearable {
    static final String MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    /** The id of the one peer node, the other side; also the sender's id on a received message. */
    static final String PEER = "peer";

    private static final Api.ClientKey<Link> KEY = new Api.ClientKey<>();
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<Link, Api.ApiOptions.NoOptions>() {
                @Override
                public Link buildClient(Context context, Looper looper, ClientSettings settings,
                                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                                        GoogleApiClient.OnConnectionFailedListener failed) {
                    return new Link(context.getApplicationContext(), new Handler(looper), callbacks);
                }
            }, KEY);
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    /** A call run on the client's link once it is connected. */
    abstract static class Call<R extends Result> extends BaseImplementation.ApiMethodImpl<R, Link> {
        Call(GoogleApiClient client) {
            super(KEY, client);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected R createFailedResult(Status status) {
            return (R) new Answer(status);
        }
    }

    /** The answer to a node list (the peer, once connected) or to a send. */
    static class Answer implements NodeApi.GetConnectedNodesResult, MessageApi.SendMessageResult {
        private final Status status;

        Answer(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public List<Node> getNodes() {
            return status.isSuccess() ? Collections.<Node>singletonList(() -> PEER) : Collections.<Node>emptyList();
        }
    }

    /** The link to the other side: no Play services needed, it reports itself up at once on the client's thread. */
    static class Link implements Api.Client {
        private final Context context;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private boolean connected;

        Link(Context context, Handler handler, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.context = context;
            this.handler = handler;
            this.callbacks = callbacks;
        }

        /** Starts each of the app's listeners for the message's path; an error status if none took it. */
        Status send(String node, String path, byte[] data) {
            Intent message = new Intent(MESSAGE_RECEIVED, Uri.parse("wear://" + PEER + path))
                    .setPackage(context.getPackageName()).putExtra("data", data);
            boolean sent = false;
            if (PEER.equals(node)) {
                for (ResolveInfo info : context.getPackageManager().queryIntentServices(message, 0)) {
                    sent |= context.startService(new Intent(message)
                            .setClassName(info.serviceInfo.packageName, info.serviceInfo.name)) != null;
                }
            }
            // Play services reports a send as successful once it is queued for a connected node;
            // here success means one of this app's services was started, and an unknown node or no
            // matching service gives a plain ERROR status.
            return sent ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR);
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks report) {
            connected = true;
            handler.post(() -> report.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            handler.post(() -> callbacks.onConnected(null));
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // False, so the client never checks for Play services, while the library's wearable
            // client needs them.
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return context.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
