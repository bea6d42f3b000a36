/*
 * Sends protocol requests over the async HTTP client and supplies response handlers for them.
 */
package c;

import com.loopj.android.http.ResponseHandlerInterface;

import m.http.protocol.IProtocol;

public interface IHttpService {
    ResponseHandlerInterface getResponseHandler(IProtocol request);

    void execute(IProtocol request, ResponseHandlerInterface handler, int progressString, int errorTag);
}
