/*
 * Builds HTTP/1.1 full responses through a chain of overloads, each filling one default and
 * delegating onward: no body, then closing the connection, then UTF-8 plain text.
 */
package com.sap.core.connectivity.tunnel.core.http;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.nio.charset.Charset;

public class HttpResponseFactory {

  public static FullHttpResponse createResponse(HttpResponseStatus status) {
    return createResponse(status, null);
  }

  public static FullHttpResponse createResponse(HttpResponseStatus status, String content) {
    return createResponse(status, content, true);
  }

  public static FullHttpResponse createResponse(HttpResponseStatus status, String content, boolean closeConnection) {
    return createResponse(status, content, closeConnection, "text/plain; charset=utf-8");
  }

  public static FullHttpResponse createResponse(
      HttpResponseStatus status, String content, boolean closeConnection, String contentType) {
    FullHttpResponse response = null;
    if (content != null) {
      // The body is encoded as UTF-8, so Content-Length counts bytes, not characters: "é" gives 2.
      ByteBuf contentBuffer = Unpooled.wrappedBuffer(content.getBytes(Charset.forName("UTF-8")));
      response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, contentBuffer);
      // The content type is only set when there is a body; for null content it is ignored.
      response.headers().set("Content-Type", contentType);
      response.headers().set("Content-Length", contentBuffer.readableBytes());
    } else {
      response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status);
      // An explicit zero length marks the body as empty.
      response.headers().set("Content-Length", 0);
    }
    // Otherwise no Connection header is set.
    if (closeConnection) {
      response.headers().set("Connection", "close");
    }
    return response;
  }

}
