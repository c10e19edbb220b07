/*
 * Handles exactly one accepted socket connection on a worker thread. run reads an HTTP request
 * with a five-second read timeout and answers non-local peers with 401 Unauthorized. For local
 * peers it writes the response that the subclass builds in createHTTPResponse. The socket is
 * always closed at the end and then set to null, so one instance serves a single connection.
 */
package com.calnolio.lisa.web.server;

import com.calnolio.lisa.web.shared.HTTPInputStream;
import com.calnolio.lisa.web.shared.HTTPOutputStream;
import com.calnolio.lisa.web.shared.HTTPRequest;
import com.calnolio.lisa.web.shared.HTTPResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import ln.base_data.exception.LNException;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;
import ln.base_util.Util;

/**
 * <P>
 * Base class for tasks to be carried out in a dedicated thread for a request read from a {@link java.net.ServerSocket}.
 * </P>
 */
public abstract class AbstractServerSocketTask implements Runnable {

  public static boolean isLocalhost(String hostnameOrAddressFromPropertyFile) {
    try {
      InetAddress inetAddress = InetAddress.getByName(hostnameOrAddressFromPropertyFile);
      if (inetAddress.isLoopbackAddress()) return true;
      String address = inetAddress.getHostAddress();
      /* nun noch localhost an sich abchecken */
      if (Util.equals(address, LOCALHOST)) return true;

      /* wenn es nicht localhost ist, koennte es trotzdem einer der vielleicht vorhandenen Interface-Adressen des Rechners sein */
      InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
      for (int i = 0; i < addresses.length; i++) if (Util.equals(address, addresses[i].getHostAddress())) return true;
      return false;
    } catch (UnknownHostException e) {
      Logger.fatal(Text.safeValueOf("Illegal Address (" + hostnameOrAddressFromPropertyFile + ") specified!"), e);
      return false;
    }
  }

  /** The address of the local host. */
  public static final String LOCALHOST = "127.0.0.1";

  public AbstractServerSocketTask(Socket socket) {
    this.socket = socket;
  }

  /**
   * Final so subclasses only supply the response; reading, the local-peer check, writing and
   * closing stay in this fixed order.
   */
  @Override
  public final void run() {
    try {
      /* Request einlesen */
      if (!readRequest()) return;

      /* Response schreiben */
      try {
        // The request field is non-null here because readRequest only returns true after assigning
        // it.
        HTTPResponse response = createHTTPResponse(request);
        writeResponse(response);
      } catch (IOException e) {
        Logger.info("I/O-Exception", LNException.getMessageDataFrom(e), e);
      }
    } finally {
      // Runs on every path, including the 401 rejection and read failures, so the connection is
      // never left open.
      closeSocket();
    }
  }

  protected abstract HTTPResponse createHTTPResponse(HTTPRequest request);

  /**
   * Returns true only when the request was read and the peer is local. The request is parsed
   * before the address check, so a rejected peer's URL and header can be logged. Any I/O failure,
   * SSL failures included, is logged at info level and ends the task without a response.
   */
  private boolean readRequest() {
    try {
      /* Request einlesen */
      socket.setSoTimeout(5000);
      socket.setTcpNoDelay(true);
      remoteAddress = socket.getInetAddress().getHostAddress();
      request = new HTTPRequest(new HTTPInputStream(new BufferedInputStream(this.socket.getInputStream())));
      if (isLocalhost(remoteAddress)) return true;
      Logger.fatal(TextBlock.safeValueOf(
          "Another Computer tries to connect: " + remoteAddress + "\nURL: " + request.getHTTPURL().getURL() + "\n"
              + request.getHTTPHeader()));
      writeResponse(new HTTPResponse("401 Unauthorized"));
      return false;
    } catch (SSLException e) {
      Logger.info("I/O-Exception", LNException.getMessageDataFrom(e), e);
      return false;
    } catch (IOException e) {
      Logger.info("I/O-Exception", LNException.getMessageDataFrom(e), e);
      return false;
    }
  }

  /**
   * Keep-alive is switched off because the socket is closed right after this one response, so the
   * client must not wait for more on the same connection.
   */
  private void writeResponse(HTTPResponse response) throws IOException {
    /* Response schreiben */
    response.setKeepAliveConnection(false);
    response.toOutputStream(new HTTPOutputStream(this.socket.getOutputStream()));
  }

  /**
   * The null check makes a second call a no-op; the field is cleared even if close fails, so no
   * later call tries again.
   */
  private void closeSocket() {
    if (null == this.socket) return;
    try {
      this.socket.close();
    } catch (IOException e) {
      Logger.info("I/O-Exception", LNException.getMessageDataFrom(e), e);
    }
    this.socket = null;
  }

  private Socket socket;
  private HTTPRequest request;
  private String remoteAddress;
}
