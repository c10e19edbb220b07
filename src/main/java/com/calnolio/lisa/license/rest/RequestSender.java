/*
 * Sends a prepared HTTP request, optionally under a controller that lets the user abort the wait.
 */
package com.calnolio.lisa.license.rest;

import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;
import com.calnolio.http.client.Response;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RequestSender {

	Response send(@NotNull Request request, @Nullable UserAbortController abortController) throws UserAbortedException, ClientException;
	
	static RequestSender getDefault() {
		// Without a controller the default blocks in sendAndWait(); with one it passes the pending
		// result of send() to awaitInterruptible, supplying ClientException::requestFailed, so the
		// wait can end in UserAbortedException.
		return (request, abortController) -> {
			if (abortController == null) {
				return request.sendAndWait();
			} else {
				return abortController.awaitInterruptible(request.send(), ClientException::requestFailed);
			}
		};
	}

}
