/*
 * Binds a server socket to a random port inside the factory's range and then accepts connections
 * on a thread-pool thread. Each accepted socket goes to a new task from the factory, which is
 * scheduled on the same pool. start must succeed before run is useful; the port reads 0 until a
 * bind succeeds. close sets the closed flag and closes the socket, which breaks a blocked accept;
 * the accept loop then stops without logging.
 */
package com.calnolio.lisa.web.server;

import com.calnolio.lisa.util.LNRandom;
import com.calnolio.lisa.web.shared.SocketUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import ln.base_concurrency.ThreadPool;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Eine Klasse fuer einen Server, der zum Port offeriert.
 */
public class ServerSocketEntrance implements Runnable {
  public ServerSocketEntrance(ServerSocketTaskFactory taskFactory) {
    this.taskFactory = taskFactory;
  }

  /** Simple try to bind to port */
  public boolean start() {
    // Seeded with the current time, so separate starts try different port sequences.
    LNRandom rnd = new LNRandom(System.currentTimeMillis());
    boolean bound = false;
    // With zero or fewer retries no port is tried and start returns false.
    for (int i = 0; i < taskFactory.getMaxRetries(); i++) {
      double n = rnd.nextDouble();
      int range = taskFactory.getMaxPort() - taskFactory.getMinPort();
      // The offset is range times a value in [0, 1), truncated, so ports run from min to max minus
      // one; with min 8000, max 8100 and n = 0.537 the port is 8000 + 53 = 8053.
      int rndPort = taskFactory.getMinPort() + (int)(range * n);
      bound = tryBindPort(rndPort);
      if (bound) break;
    }

    if (!bound) return false;

    // The accept loop in run is only scheduled after a successful bind, so serverSocket is
    // non-null when it starts.
    ThreadPool.getInstance().schedule(this);
    return true;
  }

  public int getPort() {
    return this.port;
  }

  /** Deaktiviert den Entrance */
  public void close() {
    // The flag is set before the socket is closed, so the accept loop sees closed as true when its
    // accept fails.
    if (this.closed) return;
    this.closed = true;
    closeServerSocket();
  }

  /** Liefert den Namen des Servers, mit dem er im Log-Eintrag eingetragen wird */
  public String getName() {
    return "ServerSocketEntrance on port " + this.port;
  }

  public String getStatus() {
    String outputString = "";
    outputString += "[ServerSocketEntrance]\n";
    outputString += "================\n";
    outputString += "\n";
    outputString += "listening at port: " + this.port + "\n";
    return (outputString);
  }

  @Override
  public void run() {
    Thread.currentThread().setName(getName());
    try {
      // Re-checks the flag after each handed-off connection, so a close between accepts ends the
      // loop.
      while (!this.closed) {
        try {
          Socket socket = this.serverSocket.accept();
          // Only the task is scheduled here; request handling never blocks the accept loop.
          Runnable r = this.taskFactory.getTask(socket);
          ThreadPool.getInstance().schedule(r);
        } catch (SocketException se) {
          // A SocketException after close is the expected way accept gets interrupted, so it is
          // only logged when the entrance was not closed.
          if (!this.closed) {
            Logger.fatal(Text.NIL, se);
          }
          break;
        } catch (IOException e) {
          Logger.fatal(Text.NIL, e);
          break;
        }
      }
    } finally {
      // Any exit from the loop closes the entrance, so a failed accept also releases the port.
      close();
    }
  }

  /**
   * Returns true and records the port only on success; on failure serverSocket and port keep their
   * earlier values.
   */
  private boolean tryBindPort(int leaseServerPort) {
    try {
      this.serverSocket = SocketUtils.createServerSocket(leaseServerPort);
      this.port = leaseServerPort;
      return true;
    } catch (BindException e) {
      /* Check if the port is already in use: only the message of the BindException
       * (like "Address already in use") tells the cause. */
      String msg = e.getMessage().toLowerCase();
      // A port already in use is an expected miss while retrying, so it is returned without
      // logging; other bind errors are logged as fatal.
      if (msg.contains("address") && msg.contains("use")) {
        return false;
      } else {
        Logger.fatal(Text.safeValueOf("Error while opening " + getName()), e);
        return false;
      }
    } catch (IOException e) {
      Logger.fatal(Text.safeValueOf("Error while opening " + getName()), e);
      return false;
    }
  }

  private void closeServerSocket() {
    if (this.serverSocket == null) return;
    try {
      this.serverSocket.close();
    } catch (IOException e) {
      Logger.fatal(Text.NIL, e);
    } finally {
      // Cleared in finally so a failed close still leaves the field null and a later call returns
      // at once.
      this.serverSocket = null;
    }
  }

  private ServerSocketTaskFactory taskFactory;
  private int port;
  private ServerSocket serverSocket;
  private boolean closed;
}
