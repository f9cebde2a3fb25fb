/*
 * Takes an OkHttp Request that is already built, plus an ExecutionContext supplying the client,
 * the caller's request object and the completed callback. A retry is a new RequestTask with the
 * count raised by one, called directly on the same thread and sharing the same parser and context.
 * Because of this the callback is told only once, after the last attempt. The parsed answer is
 * cast to N unchecked.
 */
package com.landaren.astrolabe.upload.base.internal;

import com.landaren.astrolabe.upload.base.callback.CompletedCallback;
import com.landaren.astrolabe.upload.base.exception.ClientException;
import com.landaren.astrolabe.upload.base.exception.ServiceException;
import com.landaren.astrolabe.upload.base.network.BaseRequest;
import com.landaren.astrolabe.upload.base.network.BaseResult;
import com.landaren.astrolabe.upload.base.network.ExecutionContext;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request on the context's client, parses the answer and tells the completed callback.
 * An I/O failure is tried again up to MAX_RETRY times; an error status is not. A failure is told to the
 * callback only, and the result is then null.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RequestTask<T extends BaseRequest<?>, M extends ResponseParser<?>, N extends BaseResult> implements Callable<BaseResult> {
    // A task started at count 0 makes at most three attempts, at counts 0, 1 and 2.
    private static final int MAX_RETRY = 2;
    private final Request request;
    private final M parser;
    private final ExecutionContext<T> context;
    private final int currentRetryCount;

    public RequestTask(Request request, M parser, ExecutionContext<T> context, int currentRetryCount) {
        this.request = request;
        this.parser = parser;
        this.context = context;
        this.currentRetryCount = currentRetryCount;
    }

    @Override
    public BaseResult call() {
        CompletedCallback callback = context.getCompletedCallback();
        // try-with-resources closes the response on every path, including after the error body has
        // been read.
        try (Response response = context.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // An IOException while reading this body is also caught below and leads to a
                // retry. A missing x-request-id header becomes "".
                String body = response.body() == null ? "" : response.body().string();
                ServiceException se = new ServiceException(response.code(), response.header("x-request-id", ""), request.url().host(), body);
                if (callback != null) callback.onFailure(context.getRequest(), null, se);
                return null;
            }
            // An unchecked exception from parse is not caught here and propagates out of call
            // without the callback being told.
            N result = (N) parser.parse(response);
            if (callback != null) callback.onSuccess(context.getRequest(), result);
            return result;
        } catch (IOException e) {
            // The retry returns the result of the new task, so a later success is returned from
            // this call as well.
            if (currentRetryCount < MAX_RETRY) {
                return new RequestTask<T, M, N>(request, parser, context, currentRetryCount + 1).call();
            }
            if (callback != null) callback.onFailure(context.getRequest(), new ClientException(e.toString(), e), null);
            return null;
        }
    }
}
