// Stand-in for the support SDK's service library (not served): the result callback of every asynchronous call.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
