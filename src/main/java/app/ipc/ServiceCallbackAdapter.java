/*
 * Serves as a two-argument callback: it treats the first argument as a client, submits the stored
 * delegate to that client's remote service, then completes the second argument, a task result,
 * with null.
 */
package app.ipc;

import calls.Callback2;

import clients.Delegate;

import tasks.TaskResult;

public final class ServiceCallbackAdapter implements Callback2 {
    public final Delegate delegate;

    public ServiceCallbackAdapter(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int id = ServiceClientImpl.ID;
        ((RemoteService) ((RemoteClient) obj).getService()).submit(this.delegate);
        ((TaskResult) obj2).setResult(null);
    }
}
